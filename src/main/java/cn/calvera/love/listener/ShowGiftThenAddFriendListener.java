/*
 * Callback passing a string user id and the view that triggered it.
 */
package cn.calvera.love.listener;

import android.view.View;

/**
 * 添加亲密关系
 */
public interface ShowGiftThenAddFriendListener {
    void onClicked(String userId, View view);
}
