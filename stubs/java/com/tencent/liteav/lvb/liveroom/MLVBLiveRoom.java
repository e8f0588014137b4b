/*
 * Stand-in for the MLVB LiveRoom service (Tencent live-room sample code over LiteAV and IM): a
 * live-room service that is not rebuilt. Every call succeeds through its callback, posted to the
 * main thread as the service delivers its results; login fails when the identity has no user id
 * or signature. Video is not pushed or pulled: previews and remote views leave their views blank.
 */
package com.tencent.liteav.lvb.liveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.TIMManager;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.commondef.LoginInfo;
import com.tencent.liteav.lvb.liveroom.roomutil.im.IMMessageMgr;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One live-room client per process: log in, create or enter a room, link anchors and send room
 * messages. Room messages go to the other members of the room; the sender is not sent its own
 * message back (the app adds its own line to the chat once the send succeeds), and this stand-in
 * room has no other members.
 */
public class MLVBLiveRoom {

    private static final String TAG = "MLVBLiveRoom";

    private static MLVBLiveRoom instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IMLVBLiveRoomListener listener;
    private LoginInfo selfInfo;
    private String roomID;

    private MLVBLiveRoom(Context context) {
    }

    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        if (instance == null) {
            instance = new MLVBLiveRoom(context);
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    /**
     * Logs in with the identity the app got from its backend. A missing user id or signature is
     * rejected, as the service rejects an invalid signature.
     */
    public void login(LoginInfo loginInfo, IMLVBLiveRoomListener.LoginCallback callback) {
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.userID) || TextUtils.isEmpty(loginInfo.userSig)) {
            post(() -> callback.onError(-1, "invalid userID or userSig"));
            return;
        }
        selfInfo = loginInfo;
        // The live-room service signs the user in to the IM service with the same identity.
        TIMManager.getInstance().login(loginInfo.userID);
        post(callback::onSuccess);
    }

    public void setSelfProfile(String userName, String avatarURL) {
        if (selfInfo != null) {
            selfInfo.userName = userName;
            selfInfo.userAvatar = avatarURL;
        }
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        this.listener = listener;
    }

    public void createRoom(String roomID, String roomInfo, IMLVBLiveRoomListener.CreateRoomCallback callback) {
        this.roomID = roomID;
        post(() -> callback.onSuccess(roomID, roomInfo));
    }

    /**
     * Enters a room as a viewer; the host's stream would play in the given view.
     */
    public void enterRoom(String roomID, TXCloudVideoView view, IMLVBLiveRoomListener.EnterRoomCallback callback) {
        this.roomID = roomID;
        post(callback::onSuccess);
    }

    public void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback) {
        roomID = null;
        post(callback::onSuccess);
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    /**
     * Moves the running local preview to another view.
     */
    public void switchLocalPreview(TXCloudVideoView view) {
    }

    public void startRemoteView(AnchorInfo anchorInfo, TXCloudVideoView view, IMLVBLiveRoomListener.PlayCallback callback) {
        post(callback::onBegin);
    }

    public void stopRemoteView(AnchorInfo anchorInfo) {
    }

    /**
     * A viewer becomes a linked anchor of the current room.
     */
    public void joinAnchor(IMLVBLiveRoomListener.JoinAnchorCallback callback) {
        post(callback::onSuccess);
    }

    public void quitJoinAnchor(IMLVBLiveRoomListener.QuitAnchorCallback callback) {
        post(callback::onSuccess);
    }

    /**
     * Tells a linked anchor to leave the mic; its own client gets onKickoutJoinAnchor.
     */
    public void kickoutJoinAnchor(String userID, IMMessageMgr.Callback callback) {
        post(() -> callback.onSuccess());
    }

    public void sendRoomTextMsg(String message, IMLVBLiveRoomListener.SendRoomTextMsgCallback callback) {
        Log.d(TAG, "room " + roomID + " text message: " + message);
        post(callback::onSuccess);
    }

    public void sendRoomTextMsg(String message, IMMessageMgr.Callback callback) {
        Log.d(TAG, "room " + roomID + " text message: " + message);
        post(() -> callback.onSuccess());
    }

    /**
     * @param message may be null for commands without content
     */
    public void sendRoomCustomMsg(String cmd, String message, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        Log.d(TAG, "room " + roomID + " custom message " + cmd + ": " + message);
        post(callback::onSuccess);
    }

    /**
     * Does nothing in this stub, because no stream is pushed; the real MLVBLiveRoom mutes the
     * pusher's microphone.
     */
    public void muteLocalAudio(boolean mute) {
    }

    /**
     * Always returns true in this stub and applies nothing; the real MLVBLiveRoom returns false
     * when it has no pusher.
     */
    public boolean setBeautyStyle(int beautyStyle, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        return true;
    }

    public boolean setThirdPartyBeautyStyle(int beautyChannel, ThirdPartyMakeupConfig config) {
        return true;
    }

    public void pauseHostLivePlayer() {
    }

    public void resumeHostLivePlayer() {
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
