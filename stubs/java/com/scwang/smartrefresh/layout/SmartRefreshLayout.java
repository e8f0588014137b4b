/*
 * Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a pull-to-refresh and
 * pull-to-load-more container that hosts one content view and an optional RefreshHeader.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Hosts its first child that is not a {@link RefreshHeader} as the content, filling the layout,
 * and a child implementing {@link RefreshHeader} above it. Pulling the content down from its top
 * past the header's height (or 64dp without a header) and releasing starts a refresh; pulling up
 * from its end the same way starts loading more. The content is at its top (end) when neither it
 * nor a shown view inside it, such as a list it wraps, can scroll further up (down).
 * autoRefresh()/autoLoadMore() start them from code.
 * Listeners are called on the main looper right after the state changes; the state stays
 * Refreshing/Loading until the matching finish call, and other starts are ignored meanwhile.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * This distance is used when there is no header, and then nothing is shown during the pull,
     * whereas the library supplies a default header in that case.
     */
    private static final int DEFAULT_TRIGGER_DP = 64;
    private static final float MAX_DRAG_RATE = 2.5f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The kernel adds nothing of its own, unlike the library's, through which a header can move
     * the content or change the refresh state.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };
    private final int touchSlop;
    private final int defaultTrigger;

    private View contentView;
    private RefreshHeader refreshHeader;
    private RefreshHeader initializedHeader;
    private int headerHeight;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    // Once setEnableLoadMore is called, setting a load-more listener no longer switches it on.
    private boolean manualLoadMore = false;
    private boolean noMoreData = false;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private RefreshState state = RefreshState.None;
    // Vertical shift of the content: positive while pulled down or refreshing, negative when
    // pulled up.
    private int offset;

    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTrigger = (int) (DEFAULT_TRIGGER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---------------------------------------------------------------- public API used by the app

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Also switches load more on, unless setEnableLoadMore was called before.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        if (!manualLoadMore) {
            // Setting a null listener switches load more off here, while the library's setter only
            // ever switches it on.
            enableLoadMore = listener != null;
        }
    }

    public void setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        this.manualLoadMore = true;
        this.enableLoadMore = enabled;
    }

    /**
     * Starts a refresh, showing the header, when refresh is enabled and the layout is idle.
     */
    public void autoRefresh() {
        if (state == RefreshState.None && enableRefresh) {
            startRefresh();
        }
    }

    /**
     * Starts loading more when load more is enabled, more data is expected and the layout is idle.
     */
    public void autoLoadMore() {
        if (state == RefreshState.None && enableLoadMore && !noMoreData) {
            startLoadMore();
        }
    }

    /**
     * Ends a refresh: the header shows its result for the time its onFinish returns, then is
     * retracted. A refresh reloads the data, so more data is expected again afterwards.
     */
    public void finishRefresh() {
        noMoreData = false;
        if (state != RefreshState.Refreshing) {
            return;
        }
        int delay = 0;
        if (refreshHeader != null) {
            delay = Math.max(0, refreshHeader.onFinish(this, true));
        }
        setState(RefreshState.None);
        if (delay == 0) {
            moveTo(0);
        } else {
            handler.postDelayed(() -> {
                if (state == RefreshState.None) {
                    moveTo(0);
                }
            }, delay);
        }
    }

    public void finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
            moveTo(0);
        }
    }

    /**
     * Ends loading more and stops further load-more starts until the next finishRefresh.
     */
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        finishLoadMore();
    }

    /**
     * Expects more data again, as finishRefresh does, without refreshing.
     */
    public void resetNoMoreData() {
        noMoreData = false;
    }

    // ---------------------------------------------------------------- state

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveTo(headerHeight);
        if (refreshHeader != null) {
            refreshHeader.onReleased(this, headerHeight, maxDragHeight());
            refreshHeader.onStartAnimator(this, headerHeight, maxDragHeight());
        }
        handler.post(() -> {
            if (state != RefreshState.Refreshing) {
                return;
            }
            if (refreshListener != null) {
                refreshListener.onRefresh(SmartRefreshLayout.this);
            } else {
                // Nobody would ever finish it.
                finishRefresh();
            }
        });
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        // The content goes straight back with nothing shown below it, while the library keeps a
        // footer in view during loading.
        moveTo(0);
        handler.post(() -> {
            if (state != RefreshState.Loading) {
                return;
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(SmartRefreshLayout.this);
            } else {
                finishLoadMore();
            }
        });
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, oldState, newState);
        }
    }

    private int triggerDistance() {
        return headerHeight > 0 ? headerHeight : defaultTrigger;
    }

    private int maxDragHeight() {
        return (int) (triggerDistance() * MAX_DRAG_RATE);
    }

    /**
     * The jump happens at once here, where the library animates the content back to rest or to the
     * header height.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        if (refreshHeader != null) {
            refreshHeader.getView().setTranslationY(Math.max(offset, 0));
        }
    }

    // ---------------------------------------------------------------- children, measure, layout

    private void findChildren() {
        contentView = null;
        refreshHeader = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (refreshHeader == null) {
                    refreshHeader = (RefreshHeader) child;
                }
            } else if (contentView == null) {
                contentView = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int contentWidth = 0;
        int contentHeight = 0;
        if (contentView != null && contentView.getVisibility() != GONE) {
            // The content fills the layout whenever the layout has a size to give.
            contentView.measure(fillSpec(widthMeasureSpec, horizontalPadding, contentView.getLayoutParams().width),
                    fillSpec(heightMeasureSpec, verticalPadding, contentView.getLayoutParams().height));
            contentWidth = contentView.getMeasuredWidth();
            contentHeight = contentView.getMeasuredHeight();
        }
        int width = resolveSize(contentWidth + horizontalPadding, widthMeasureSpec);
        int height = resolveSize(contentHeight + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (refreshHeader != null) {
            View headerView = refreshHeader.getView();
            LayoutParams lp = headerView.getLayoutParams();
            int headerHeightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            headerView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - horizontalPadding), MeasureSpec.EXACTLY),
                    headerHeightSpec);
            int measured = headerView.getMeasuredHeight();
            if (initializedHeader != refreshHeader || measured != headerHeight) {
                headerHeight = measured;
                initializedHeader = refreshHeader;
                refreshHeader.onInitialized(kernel, headerHeight, maxDragHeight());
            }
        } else {
            headerHeight = 0;
            initializedHeader = null;
        }
    }

    private static int fillSpec(int parentSpec, int padding, int childDimension) {
        int mode = MeasureSpec.getMode(parentSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return getChildMeasureSpec(parentSpec, padding, childDimension);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (contentView != null && contentView.getVisibility() != GONE) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
        }
        if (refreshHeader != null) {
            View headerView = refreshHeader.getView();
            // Placed just above the content; it comes into view as the content moves down.
            headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        }
        // A refresh started before the first layout shows the header once its height is known.
        moveTo(state == RefreshState.Refreshing ? headerHeight : offset);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    // ---------------------------------------------------------------- touch

    private boolean canPullDown() {
        return enableRefresh && (contentView == null || !canScroll(contentView, -1));
    }

    private boolean canPullUp() {
        return enableLoadMore && !noMoreData && (contentView == null || !canScroll(contentView, 1));
    }

    /** Whether the view or a shown view inside it can scroll further that way. */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop towards an end the content
     * cannot scroll further to.
     */
    private boolean checkStartDrag(float y) {
        if (dragging || state != RefreshState.None) {
            return dragging;
        }
        float dy = y - downY;
        if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    /**
     * Only pulls that start in touches this layout sees itself are taken, since no nested
     * scrolling from the content is handled, which the library also supports, so a fling that
     * reaches the top does not pull.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev.getY());
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkStartDrag(ev.getY())) {
                    onDrag(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void onDrag(float dy) {
        int trigger = triggerDistance();
        int max = maxDragHeight();
        // Resistance: the content follows half the finger's way, up to the maximum drag.
        int newOffset = Math.max(-max, Math.min(max, (int) (dy / 2)));
        if (newOffset > 0 && !canPullDown()) {
            newOffset = 0;
        } else if (newOffset < 0 && !canPullUp()) {
            newOffset = 0;
        }
        if (newOffset > 0) {
            setState(newOffset >= trigger ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (newOffset < 0) {
            setState(-newOffset >= trigger ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        } else {
            setState(RefreshState.None);
        }
        moveTo(newOffset);
        if (refreshHeader != null && newOffset >= 0) {
            refreshHeader.onMoving(true, newOffset / (float) trigger, newOffset, headerHeight, max);
        }
    }

    private void onRelease(boolean released) {
        if (released && state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (released && state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            setState(RefreshState.None);
            moveTo(0);
            if (refreshHeader != null) {
                refreshHeader.onMoving(false, 0f, 0, headerHeight, maxDragHeight());
            }
        }
    }
}
