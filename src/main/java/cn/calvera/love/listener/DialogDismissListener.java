/*
 * Parameterless callback that UpdateDialog invokes from onDismiss on every close.
 */
package cn.calvera.love.listener;

/**
 * 对话框消失回调
 */
public interface DialogDismissListener {
    void onDismiss();
}
