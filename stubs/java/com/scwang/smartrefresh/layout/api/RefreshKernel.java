/*
 * Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the handle a header
 * receives in onInitialized.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Handle on the layout's internals given to a header when it is first measured; the app only
 * receives it.
 */
public interface RefreshKernel {
}
