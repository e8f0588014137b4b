/*
 * Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the load-more callback.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when loading more starts, by a pull up at the end of the content or autoLoadMore(); the
 * app ends it with finishLoadMore() or finishLoadMoreWithNoMoreData().
 */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
