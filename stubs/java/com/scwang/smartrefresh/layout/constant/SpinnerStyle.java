/*
 * Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): how a header moves
 * while the content is pulled.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * Movement of a header while pulled.
 */
public enum SpinnerStyle {
    /** The header moves down together with the content. */
    Translate
}
