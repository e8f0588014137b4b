/*
 * Selects one of three stream implementations by an exact type string and forwards every
 * RtcStreamService call to it unchanged, returning its status code. The proxy adds no checks or
 * state of its own, so the chosen implementation alone decides which codes, such as
 * ENGINE_NPE_ERROR, come back.
 */
package cn.calvera.love.rtc;

import android.content.Context;
import android.view.ViewGroup;

import cn.calvera.love.rtc.entity.RtcJoinRoomParam;
import cn.calvera.love.rtc.impl.AgoraAudioServiceImpl;
import cn.calvera.love.rtc.impl.AgoraVideoServiceImpl;
import cn.calvera.love.rtc.impl.TxVideoServiceImpl;
import cn.calvera.love.rtc.listener.RtcStreamEventListener;

public class RtcStreamProxy implements RtcStreamService {

    public static final String TX_VIDEO_STREAM = "TX_VIDEO_STREAM";             // 腾讯云互动直播视频显示
    public static final String AGORA_VIDEO_STREAM = "AGORA_VIDEO_STREAM";       // 声网视频直播
    public static final String AGORA_AUDIO_STREAM = "AGORA_AUDIO_STREAM";       // 声网语音直播

    private RtcStreamService rtcStreamService;

    /**
     * Matching is case-sensitive, unlike RtcIMProxy. Only the Agora audio implementation receives
     * the event listener; Agora video gets just the context, and TX video takes neither. The type
     * must equal one of the three constants, because the delegating methods use rtcStreamService
     * directly.
     */
    public RtcStreamProxy(String type, Context context, RtcStreamEventListener eventListener) {
        if(type.equals(TX_VIDEO_STREAM)) {
            rtcStreamService = new TxVideoServiceImpl();
        } else if(type.equals(AGORA_VIDEO_STREAM)) {
            rtcStreamService = new AgoraVideoServiceImpl(context);
        } else if (type.equals(AGORA_AUDIO_STREAM)) {
            rtcStreamService = new AgoraAudioServiceImpl(context, eventListener);
        }
    }

    @Override
    public int setupRtcStreamEngine() throws Exception {
        return rtcStreamService.setupRtcStreamEngine();
    }

    @Override
    public int joinRtcRoom(RtcJoinRoomParam param, ViewGroup surfaceV) {
        return rtcStreamService.joinRtcRoom(param, surfaceV);
    }

    @Override
    public int changeRoleAsBroadcaster(long uid, ViewGroup surfaceV) {
        return rtcStreamService.changeRoleAsBroadcaster(uid, surfaceV);
    }

    @Override
    public int changeRoleAsAudience() {
        return rtcStreamService.changeRoleAsAudience();
    }

    @Override
    public int setupRemoteView(long uid, ViewGroup surfaceV) {
        return rtcStreamService.setupRemoteView(uid, surfaceV);
    }

    @Override
    public void leaveRtcRoom() {
        rtcStreamService.leaveRtcRoom();
    }

    @Override
    public int muteLocalAudio(boolean muted) {
        return rtcStreamService.muteLocalAudio(muted);
    }

    @Override
    public void destroyRtcEngine() {
        rtcStreamService.destroyRtcEngine();
    }

    @Override
    public int startMixBackgroundAudio(final String path, final int loop) {
        return rtcStreamService.startMixBackgroundAudio(path, loop);
    }

    @Override
    public int adjustBackgroundAudioVolume(int volume) {
        return rtcStreamService.adjustBackgroundAudioVolume(volume);
    }

    @Override
    public int pauseBackgroundAudio() {
        return rtcStreamService.pauseBackgroundAudio();
    }

    @Override
    public int resumeBackgroundAudio() {
        return rtcStreamService.resumeBackgroundAudio();
    }

    @Override
    public int stopMixBackgroundAudio() {
        return rtcStreamService.stopMixBackgroundAudio();
    }
}
