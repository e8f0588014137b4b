/*
 * Callback reporting a new int value for the item at a given position.
 */
package cn.calvera.love.listener;

public interface OnItemValueChanged {
    void changedValue(int position, int value);
}
