/*
 * Parameterless notification sent after data has been refreshed, with no payload.
 */
package cn.calvera.love.listener;

/**
 * @desc：刷新数据
 */
public interface RefreshDataListener {
    void onDataRefreshed();
}
