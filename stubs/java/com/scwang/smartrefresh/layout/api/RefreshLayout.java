/*
 * Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the type the refresh
 * layout is handed to its listeners and header as.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as seen by listeners and headers; the app uses it only as a parameter type.
 */
public interface RefreshLayout {
}
