/*
 * Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the states the layout
 * passes through and reports to its header.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * State of a SmartRefreshLayout.
 */
public enum RefreshState {
    /** Idle. */
    None,
    /** Pulled down, not yet far enough to refresh. */
    PullDownToRefresh,
    /** Pulled down far enough: releasing starts a refresh. */
    ReleaseToRefresh,
    /** Refreshing until finishRefresh. */
    Refreshing,
    /** Pulled up, not yet far enough to load more. */
    PullUpToLoad,
    /** Pulled up far enough: releasing starts loading more. */
    ReleaseToLoad,
    /** Loading more until finishLoadMore. */
    Loading
}
