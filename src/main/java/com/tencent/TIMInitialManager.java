/*
 * Gathers IM callbacks into one user config and hands it to the SDK manager. Connection and user
 * status listeners can be many, so they go through the two multiplexing listeners. The other
 * listener types are passed straight to the config setters. Register listeners first, then call
 * initUserConfig to push the config.
 */
package com.tencent;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

/**
 * IM多路回调注册管理类
 */
public class TIMInitialManager {
    /**
     * Eagerly created single instance shared by all callers, so every registration lands in the
     * same config and multiplexers.
     */
    private static TIMInitialManager instance = new TIMInitialManager();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private MultiIMConnListener multiIMConnListener = new MultiIMConnListener();
    private MultiIMUserStatusListener multiIMUserStatusListener = new MultiIMUserStatusListener();

    public static TIMInitialManager getInstance() {
        return instance;
    }

    public void addTIMConnListener(TIMConnListener listener){
        this.multiIMConnListener.addTIMConnListener(listener);
    }
    public void addTIMUserStatusListener(TIMUserStatusListener listener){
        this.multiIMUserStatusListener.addTIMUserStatusListener(listener);
    }
    public void setMessageReceiptListener(TIMMessageReceiptListener listener) {
        userConfig.setMessageReceiptListener(listener);
    }
    public void setRefreshListener(TIMRefreshListener listener) {
        userConfig.setRefreshListener(listener);
    }
    public void setGroupEventListener(TIMGroupEventListener listener) {
        userConfig.setGroupEventListener(listener);
    }
    public void setFriendshipListener(TIMFriendshipListener listener) {
        userConfig.setFriendshipListener(listener);
    }
    public void setMessageRevokedListener(TIMMessageRevokedListener listener) {
        userConfig.setMessageRevokedListener(listener);
    }

    /**
     * The multiplexers are attached by reference, so connection and status listeners added after
     * this call are still reached; read receipts are also switched on here.
     */
    public void initUserConfig(){
        userConfig.setReadReceiptEnabled(true);
        userConfig.setUserStatusListener(multiIMUserStatusListener);
        userConfig.setConnectionListener(multiIMConnListener);
        TIMManager.getInstance().setUserConfig(userConfig);
    }
}
