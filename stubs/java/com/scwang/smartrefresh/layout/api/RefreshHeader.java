/*
 * Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the contract of a
 * pull-to-refresh header hosted by SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A view placed above the content that follows the pull and the refresh state. A child of
 * SmartRefreshLayout that implements it is taken as the header.
 */
public interface RefreshHeader {

    /** The view the layout places above its content. */
    View getView();

    /** How the header moves while pulled. */
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Called once the header has been measured, with its height and the deepest pull allowed. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** Called on every move of the pull, percent being offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Called when a pull is released far enough to refresh. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Called when refreshing starts. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * Called when the refresh ends.
     *
     * @return milliseconds the header stays shown before it is retracted
     */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    /** Called on every change of the layout's state. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
