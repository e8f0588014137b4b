/*
 * Implements RtcIMService with empty methods: none of them calls the callback it receives, so
 * callers waiting on onSuccess or onError get no reply.
 */
package cn.calvera.love.rtc.impl;

import cn.calvera.love.rtc.RtcIMService;
import cn.calvera.love.rtc.callback.RtcIMCallback;

/**
 * <p>
 * MLVB 的 IM 服务实现（空实现）
 * </p>
 */
public class RtcIMServiceForMLVBImpl implements RtcIMService {

    @Override
    public void joinChatGroup(RtcIMCallback imCallback) {

    }

    @Override
    public void sendCustomMessage(String content, RtcIMCallback imCallback) {

    }

    @Override
    public void leaveChatRoom(RtcIMCallback imCallback) {

    }

}
