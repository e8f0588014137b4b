/*
 * Contract for chat-group messaging: join a group, send a custom string payload and leave, with
 * each call reporting through an RtcIMCallback.
 */
package cn.calvera.love.rtc;

import cn.calvera.love.rtc.callback.RtcIMCallback;

public interface RtcIMService {

    void joinChatGroup(RtcIMCallback imCallback);

    void sendCustomMessage(String data, RtcIMCallback imCallback);

    void leaveChatRoom(RtcIMCallback imCallback);
}
