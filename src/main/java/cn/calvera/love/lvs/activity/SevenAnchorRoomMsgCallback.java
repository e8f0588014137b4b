/*
 * Callback for sending a text message in a seven-anchor room. On success it builds a normal chat
 * message from the activity's own user info and the sent text, and adds it to that activity's
 * chat. On error it only logs, so a failed message never appears in the chat.
 */
package cn.calvera.love.lvs.activity;

import android.util.Log;

import cn.calvera.love.entity.lvs.TXChatMessage;

import com.tencent.liteav.lvb.liveroom.IMLVBLiveRoomListener;

class SevenAnchorRoomMsgCallback implements IMLVBLiveRoomListener.SendRoomTextMsgCallback {
    final SevenAnchorRoomActivity activity;
    /**
     * The text that was sent; it is kept so the local chat line can show it once sending succeeds.
     */
    final String msg;

    SevenAnchorRoomMsgCallback(SevenAnchorRoomActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void onError(int errCode, String errInfo) {
        Log.w("SevenAnchorRoomActivity", "send msg error: " + errInfo);
    }

    @Override
    public void onSuccess() {
        Log.w("SevenAnchorRoomActivity", "send message successfully");
        TXChatMessage chatMsg = new TXChatMessage();
        // Marks the entry as an ordinary chat line.
        chatMsg.type = "[OP_NORMAL]";
        chatMsg.txUserId = activity.selfInfo.txUserId;
        chatMsg.userName = activity.selfInfo.nickname;
        chatMsg.userAvatar = activity.selfInfo.avatar;
        chatMsg.message = msg;
        // The sender's own message appears in the chat only after the send is confirmed.
        activity.addChatMessage(chatMsg);
    }
}
