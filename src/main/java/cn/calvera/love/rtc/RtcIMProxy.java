/*
 * Picks one RtcIMService implementation by type name at construction and forwards the three chat
 * calls to it. When no implementation was picked, each call reports error -1 with "IM Service NPE"
 * to a non-null callback and returns; with a null callback it does nothing.
 */
package cn.calvera.love.rtc;

import cn.calvera.love.rtc.callback.RtcIMCallback;
import cn.calvera.love.rtc.impl.RtcIMServiceForMLVBImpl;
import cn.calvera.love.rtc.impl.TxIMServiceImpl;
import cn.calvera.love.rtc.listener.RtcIMListener;

public class RtcIMProxy implements RtcIMService {

    public static final String MLVB_IM_STREAM = "MLVB_IM_STREAM";   // 腾讯云互动直播
    public static final String TX_IM_STREAM = "TX_IM_STREAM";       // 腾讯IM 即时通信云

    private RtcIMService rtcIMService;

    /**
     * The type is compared ignoring case, and only the TX implementation receives roomId, userId
     * and listener. An unmatched type leaves the service null.
     */
    public RtcIMProxy(String type, String roomId, String userId, RtcIMListener listener) {
        if (type.equalsIgnoreCase(MLVB_IM_STREAM)) {
            rtcIMService = new RtcIMServiceForMLVBImpl();
        } else if(type.equalsIgnoreCase(TX_IM_STREAM)) {
            rtcIMService = new TxIMServiceImpl(roomId, userId, listener);
        }
    }

    @Override
    public void joinChatGroup(RtcIMCallback callback) {
        if (rtcIMService == null) {
            if (callback != null) {
                callback.onError(-1, "IM Service NPE");
            }
            return;
        }
        rtcIMService.joinChatGroup(callback);
    }

    @Override
    public void sendCustomMessage(String data, RtcIMCallback callback) {
        if (rtcIMService == null) {
            if (callback != null) {
                callback.onError(-1, "IM Service NPE");
            }
            return;
        }
        rtcIMService.sendCustomMessage(data, callback);
    }

    @Override
    public void leaveChatRoom(RtcIMCallback callback) {
        if (rtcIMService == null) {
            if (callback != null) {
                callback.onError(-1, "IM Service NPE");
            }
            return;
        }
        rtcIMService.leaveChatRoom(callback);
    }
}
