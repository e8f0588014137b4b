/*
 * Completion callback for one outgoing chat message. On success the message is appended to the
 * room's chat through the activity; on error it is only logged, so an unsent message never reaches
 * the list.
 */
package cn.calvera.love.lvs.activity;

import android.util.Log;

import cn.calvera.love.entity.chat.CustomIMMessage;
import cn.calvera.love.rtc.callback.RtcIMCallback;

class AudioRoomMessageCallback implements RtcIMCallback {

    /**
     * Logs under the base activity's tag, so these lines appear with that class's output.
     */
    private static final String TAG = "AudioRoomBaseActivity";

    final AudioRoomBaseActivity activity;
    final CustomIMMessage customIMMessage;

    AudioRoomMessageCallback(AudioRoomBaseActivity activity, CustomIMMessage customIMMessage) {
        this.activity = activity;
        this.customIMMessage = customIMMessage;
    }

    @Override
    public void onSuccess() {
        Log.w(TAG, "send message successfully");
        activity.addChatMessage(customIMMessage);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Log.w(TAG, "send msg error: " + errorMsg);
    }
}
