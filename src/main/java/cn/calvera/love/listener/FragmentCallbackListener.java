/*
 * Generic callback passing an untyped payload together with an int request code.
 */
package cn.calvera.love.listener;

/**
 * 回调
 */
public interface FragmentCallbackListener {
    void callback(Object data, int request);
}
