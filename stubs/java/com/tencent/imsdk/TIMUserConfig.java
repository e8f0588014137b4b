// Stand-in for the Tencent IM service (com.tencent.imsdk): the listeners and options handed to TIMManager.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

/**
 * The stand-in has no connection, login, read receipts, revoke notices or group events of its own
 * (a revoked message reaches the chat screens as a conversation refresh), so it only keeps what is set here.
 */
public class TIMUserConfig {
    private TIMMessageReceiptListener messageReceiptListener;
    private TIMRefreshListener refreshListener;
    private TIMGroupEventListener groupEventListener;
    private TIMFriendshipListener friendshipListener;
    private TIMMessageRevokedListener messageRevokedListener;
    private boolean readReceiptEnabled;
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;

    public TIMUserConfig setMessageReceiptListener(TIMMessageReceiptListener listener) {
        this.messageReceiptListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        this.groupEventListener = listener;
        return this;
    }

    public TIMUserConfig setFriendshipListener(TIMFriendshipListener listener) {
        this.friendshipListener = listener;
        return this;
    }

    public TIMUserConfig setMessageRevokedListener(TIMMessageRevokedListener listener) {
        this.messageRevokedListener = listener;
        return this;
    }

    public TIMUserConfig setReadReceiptEnabled(boolean enabled) {
        this.readReceiptEnabled = enabled;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }
}
