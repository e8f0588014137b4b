/*
 * Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the refresh callback.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when a refresh starts, by a pull or autoRefresh(); the app ends it with finishRefresh().
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
