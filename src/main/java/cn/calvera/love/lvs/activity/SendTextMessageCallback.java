/*
 * Reacts to the result of sending a room text message: a failure is only logged, and a success
 * adds the sent text to the activity through addChatMessage, so the sender's own line appears only
 * once the send succeeds.
 */
package cn.calvera.love.lvs.activity;

import android.util.Log;

import cn.calvera.love.entity.lvs.TXChatMessage;

import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;

class SendTextMessageCallback implements IMLVBLiveRoomListener.SendRoomTextMsgCallback {
    final VideoRoomBaseActivity activity;
    final String msg;

    SendTextMessageCallback(VideoRoomBaseActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void onError(int errCode, String errInfo) {
        Log.w("VideoRoomBaseActivity", "send msg error: " + errInfo);
    }

    @Override
    public void onSuccess() {
        Log.w("VideoRoomBaseActivity", "send message successfully");
        TXChatMessage txm = new TXChatMessage();
        txm.type = "[OP_NORMAL]";
        // Sender fields come from activity.selfInfo, since the local user sent it.
        txm.txUserId = activity.selfInfo.txUserId;
        txm.userName = activity.selfInfo.nickname;
        txm.userAvatar = activity.selfInfo.avatar;
        txm.message = msg;
        activity.addChatMessage(txm);
    }
}
