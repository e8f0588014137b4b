/*
 * Provides a pull-to-refresh header for the SmartRefresh layout: an inflated layout with an
 * animated GIF above a status line. The refresh layout drives it through callbacks. onStateChanged
 * rewrites the tip text as the user pulls, releases and refreshes. onStartAnimator starts the GIF,
 * and onFinish stops it and shows the outcome. The GIF drawable is loaded once at construction and
 * shared by those two callbacks, so the animation callbacks rely on it having loaded.
 */
package cn.calvera.love.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvera.love.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PtrSimpleHeader extends LinearLayout implements RefreshHeader {

    private static final String TAG = "PtrSimpleHeader";

    protected GifImageView headerImageView;
    protected TextView headerTipView;
    /**
     * Loaded in initView and kept so onStartAnimator and onFinish can control playback; it stays
     * null if the GIF resource cannot be read.
     */
    protected GifDrawable headerImage;

    public PtrSimpleHeader(Context context) {
        super(context);
        initView(context);
    }

    public PtrSimpleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PtrSimpleHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor funnels here, so each way of creating the header gets the same inflated
     * child and GIF.
     */
    protected void initView(Context context){
        setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout parameters from XML are not applied;
        // addView below gives the child this LinearLayout's default parameters instead.
        View view = inflater.inflate(R.layout.ptr_loading_header, null, false);

        headerImageView = (GifImageView) view.findViewById(R.id.headerImageView);
        headerTipView = (TextView) view.findViewById(R.id.headerTipView);

        try {
            headerImage =  new GifDrawable(getResources(), R.drawable.normal_refresh);
            headerImageView.setImageDrawable(headerImage);
        } catch (IOException e) {
            // A read failure is only logged; the header is still added, just without the GIF.
            Log.e(TAG, "can not find loading gif", e);
        }
        addView(view);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide along with the content as it is pulled, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        // Playback starts only once the layout begins its refresh animation, not while the user is
        // still dragging.
        headerImage.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Freezes the GIF on its current frame, then shows a completion or failure message
        // depending on success.
        headerImage.stop();
        if (success) {
            headerTipView.setText("刷新完成");
        }else {
            headerTipView.setText("刷新失败");
        }
        // The refresh layout waits this many milliseconds (half a second) before collapsing, which
        // keeps the result text visible briefly.
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the layout this header ignores sideways drags, so onHorizontalDrag
        // gets nothing to react to.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only pull, release and refreshing states change the text; None and any other state leave
        // the previous message, such as the finish text, in place.
        switch (newState) {
            case None: {
            } break;
            case PullDownToRefresh: {
                headerTipView.setText("下拉刷新");
            } break;
            case Refreshing: {
                headerTipView.setText("正在刷新");
            } break;
            case ReleaseToRefresh: {
                headerTipView.setText("释放立即刷新");
            } break;
        }

    }

    @Override
    public View getView() {
        return this;
    }

}
