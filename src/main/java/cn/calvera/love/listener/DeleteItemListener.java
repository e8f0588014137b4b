package cn.calvera.love.listener;

import android.view.View;

/**
 * 删除某item数据后回调接口
 */
public interface DeleteItemListener {
    /**
     * @param position 位置
     * @param view     View
     */
    void onDeleteItemConfirmed(int position, View view);
}
