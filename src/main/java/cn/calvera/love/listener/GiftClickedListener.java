/*
 * Callback receiving the selected GiftInfo.Gift and the view that was clicked.
 */
package cn.calvera.love.listener;

import android.view.View;

import cn.calvera.love.entity.GiftInfo;

/**
 * 赠送礼物回调
 */
public interface GiftClickedListener {
    void onGiftClicked(GiftInfo.Gift gift, View view);
}
