/*
 * Item click callback passing two ints, named x and y, and the clicked view.
 */
package cn.calvera.love.listener;

import android.view.View;

/**
 * RecyclerView Item点击回调
 */

public interface RecyclerViewItemClickedListener {
    public void onItemClicked(int x, int y, View view);
}
