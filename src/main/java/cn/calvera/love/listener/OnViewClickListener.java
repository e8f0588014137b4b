/*
 * Generic click callback; both update dialogs here invoke it with a null argument.
 */
package cn.calvera.love.listener;

/**
 * @desc: 点击按钮后的回调
 */
public interface OnViewClickListener<T> {
    void onItemClick(T t);
}
