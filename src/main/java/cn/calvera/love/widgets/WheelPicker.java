/*
 * Everything the wheel shows follows one int, scrollOffset, which drags, OverScroller flings and
 * snap animations all write. onDraw turns it into rows around two divider lines, and onSettled
 * turns it into selectedPosition and the listener call. After a release the flow is: onTouchEvent
 * starts a fling or settle, computeScroll drives the scroller each frame, settle runs when a fling
 * ends, and onSettled runs when the snap ends. isFlinging and isSettling tell computeScroll which
 * stage just finished. setData and setSelectedItemPosition stop the scroller and clear both flags,
 * so no old stage finishes against new items.
 */
package cn.calvera.love.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import cn.calvera.love.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical wheel of text items: the item in the middle row is the selected one, the user drags
 * or flings the wheel and it always comes to rest on an item. The items are given by setData or,
 * from a layout, by the string array of the {@code wheel_data} attribute; each item shows its
 * toString(). The selection starts at the first item.
 */
public class WheelPicker extends View {

    /**
     * Called only from onSettled, after the wheel rests; setData and setSelectedItemPosition never
     * call it.
     */
    public interface OnItemSelectedListener {
        /**
         * Called when the wheel comes to rest on another item than before.
         */
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Rows shown: the selected one in the middle, two above and two below.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;

    private final List<Object> data = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * When set, the first item follows the last one and the wheel turns without end.
     */
    private boolean cyclic;

    /**
     * How far the wheel is turned, in pixels: item i sits in the middle row when it is
     * i * itemHeight.
     */
    private int scrollOffset;
    /**
     * Index of the item last settled on, changed only by onSettled, setData and
     * setSelectedItemPosition. During a drag it still names the previous item.
     */
    private int selectedPosition;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final int textColor;
    private final int selectedTextColor;
    private final float textSize;
    private final float selectedTextSize;
    /**
     * Whole pixels, so snapped offsets are exact multiples; 44 dp is e.g. 132 px at density 3.
     */
    private final int itemHeight;
    private final int itemPadding;

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastTouchY;
    /**
     * Set when a fling starts; computeScroll clears it and calls settle once the scroller stops.
     */
    private boolean isFlinging;
    /**
     * Set while the snap scroll runs; computeScroll clears it and calls onSettled once the
     * scroller stops.
     */
    private boolean isSettling;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Text sizes use scaledDensity and follow the user's font scale; row height and padding
        // use density and do not.
        textSize = 16 * scaledDensity;
        selectedTextSize = 18 * scaledDensity;
        itemHeight = (int) (44 * density);
        itemPadding = (int) (16 * density);
        textColor = ContextCompat.getColor(context, R.color.text_gray);
        selectedTextColor = ContextCompat.getColor(context, R.color.fontCommonDark);
        paint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.item_gray_bg));
        // At least 1 px, so the dividers stay visible at a density below 1.
        dividerPaint.setStrokeWidth(Math.max(1, density));

        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
            // null when the layout gives no wheel_data, which leaves the wheel empty.
            CharSequence[] entries = a.getTextArray(R.styleable.WheelPicker_wheel_data);
            a.recycle();
            if (entries != null) {
                setData(Arrays.asList(entries));
            }
        }
    }

    /**
     * Replaces the items and selects the first one, without calling the listener.
     */
    public void setData(List<?> list) {
        // Stops a running fling or snap, so its computeScroll frames do not write an offset meant
        // for the old items.
        scroller.forceFinished(true);
        isFlinging = false;
        isSettling = false;
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        selectedPosition = 0;
        scrollOffset = 0;
        // requestLayout because onMeasure takes the width from the widest item.
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    /**
     * Turns the wheel to the item at once, without calling the listener. Out-of-range positions
     * are clamped.
     */
    public void setSelectedItemPosition(int position) {
        // With no items there is no range to clamp to: data.size() - 1 would be -1.
        if (data.isEmpty()) {
            return;
        }
        scroller.forceFinished(true);
        isFlinging = false;
        isSettling = false;
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        // E.g. position 7 with 5 items is clamped to 4 and the offset becomes 4 * itemHeight;
        // cyclic wheels use the same range here.
        scrollOffset = selectedPosition * itemHeight;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured at the larger, selected size so any item fits in the middle row. E.g. widest
        // text 100 px with 48 px padding each side (density 3) gives 196 px plus the view's
        // padding.
        paint.setTextSize(selectedTextSize);
        float maxTextWidth = 0;
        for (Object item : data) {
            maxTextWidth = Math.max(maxTextWidth, paint.measureText(String.valueOf(item)));
        }
        int width = (int) maxTextWidth + itemPadding * 2 + getPaddingLeft() + getPaddingRight();
        // Five rows tall: e.g. 44 dp rows at density 3 give 660 px plus padding.
        int height = itemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = contentTop + contentHeight / 2f;

        // The dividers frame the middle row and are drawn even when there are no items.
        float dividerTop = centerY - itemHeight / 2f;
        float dividerBottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), dividerTop, getWidth() - getPaddingRight(), dividerTop, dividerPaint);
        canvas.drawLine(getPaddingLeft(), dividerBottom, getWidth() - getPaddingRight(), dividerBottom, dividerPaint);

        if (data.isEmpty()) {
            return;
        }
        int size = data.size();
        // The item nearest the middle row: e.g. itemHeight 132 and offset 200 give round(1.52) =
        // 2.
        int middle = Math.round(scrollOffset / (float) itemHeight);
        // half is 3, one more than the two rows shown on each side, so a row sliding in from past
        // the edge is drawn too; the clip hides what falls outside the padded area.
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentTop + contentHeight);
        for (int i = middle - half; i <= middle + half; i++) {
            int index = i;
            if (cyclic) {
                // Wraps negatives as well: with 5 items, i = -1 gives ((-1 % 5) + 5) % 5 = 4.
                index = ((i % size) + size) % size;
            } else if (i < 0 || i >= size) {
                continue;
            }
            // E.g. offset 200 and itemHeight 132: item 2 sits 64 px below the centre. That is
            // under the 66 px bound of the next line, so it is still drawn as the middle item.
            float itemCenterY = centerY + i * itemHeight - scrollOffset;
            boolean isMiddle = Math.abs(itemCenterY - centerY) < itemHeight / 2f;
            paint.setTextSize(isMiddle ? selectedTextSize : textSize);
            paint.setColor(isMiddle ? selectedTextColor : textColor);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Puts the text's vertical centre on itemCenterY. ascent is negative, so subtracting
            // half of ascent plus descent moves the baseline down.
            float baseline = itemCenterY - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(String.valueOf(data.get(index)), centerX, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel passes the event on and does not move.
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            // One tracker per gesture. It is recycled at up or cancel and obtained again by the
            // next event.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a fling or snap where it is, and onSettled does not run for it;
                // the release settles afterwards.
                scroller.forceFinished(true);
                isFlinging = false;
                isSettling = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up raises the offset and brings later items to the middle; e.g.
                // y going from 500 to 470 adds 30. Unless the wheel is cyclic, the clamp stops the
                // drag at the first and last item.
                scrollOffset = clampOffset(scrollOffset + Math.round(lastTouchY - event.getY()));
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Pixels per second, capped at the system maximum. It is negated for the fling
                // because the offset grows when y falls.
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The fling is bounded by minOffset and maxOffset and can stop between items;
                    // computeScroll then calls settle.
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, minOffset(), maxOffset());
                    isFlinging = true;
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Always true, so this view receives the whole gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame copies its position and asks for another frame; the
        // flags are checked only once it has stopped.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            postInvalidateOnAnimation();
            return;
        }
        if (isFlinging) {
            // A fling mostly stops between two items: snap to the nearer one.
            isFlinging = false;
            settle();
        } else if (isSettling) {
            isSettling = false;
            onSettled();
        }
    }

    /**
     * Scrolls to the nearest item; onSettled runs when it is there.
     */
    private void settle() {
        // E.g. itemHeight 132 and offset 200: round(1.52) = 2, so the target is 264, reached by a
        // 64 px scroll over 200 ms.
        int target = Math.round(scrollOffset / (float) itemHeight) * itemHeight;
        target = clampOffset(target);
        isSettling = true;
        // Already on an item: a tap, or a drag that ends exactly on a row, still reaches onSettled
        // at once.
        if (target == scrollOffset) {
            isSettling = false;
            onSettled();
            return;
        }
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
        postInvalidateOnAnimation();
    }

    private void onSettled() {
        int size = data.size();
        if (size == 0) {
            return;
        }
        int step = Math.round(scrollOffset / (float) itemHeight);
        // E.g. 5 items on a cyclic wheel: step 7 gives 2 and step -1 gives 4. On a plain wheel the
        // step is clamped to 0..4.
        int position = cyclic ? ((step % size) + size) % size : Math.max(0, Math.min(step, size - 1));
        if (cyclic) {
            // Keeps the offset small, so endless turning can't overflow it.
            scrollOffset = position * itemHeight;
        }
        // The listener fires only on a change, so coming back to the same item is silent.
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(position), position);
            }
        }
        invalidate();
    }

    private int minOffset() {
        // Half of the int range leaves room for the drag and fling arithmetic without overflow;
        // onSettled brings the offset back near zero at every stop.
        return cyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxOffset() {
        // With one item the range is 0..0 and the wheel cannot move.
        return cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * itemHeight;
    }

    private int clampOffset(int offset) {
        return Math.max(minOffset(), Math.min(offset, maxOffset()));
    }

    /**
     * recycle hands the tracker back for reuse; setting the field to null makes the next gesture
     * obtain a fresh one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
