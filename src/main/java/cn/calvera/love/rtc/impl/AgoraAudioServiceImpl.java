/*
 * Runs an audio-only Agora RtcEngine for live rooms and passes SDK events to the listener through
 * an AgoraRtcEventHandler. setupRtcStreamEngine must run first because it creates the engine the
 * other calls use; until then most methods return -10000 or do nothing. Joining sets the client
 * role from the room parameters before joining the channel, and later role changes only switch
 * that role because audio has no views. Background music is mixed into the outgoing audio through
 * the SDK's audio-mixing calls.
 */
package cn.calvera.love.rtc.impl;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import cn.calvera.love.CYApplication;
import cn.calvera.love.rtc.AgoraRtcEventHandler;
import cn.calvera.love.rtc.RtcStreamService;
import cn.calvera.love.rtc.constant.AgoraConstant;
import cn.calvera.love.rtc.constant.RoomRoleType;
import cn.calvera.love.rtc.entity.RtcJoinRoomParam;
import cn.calvera.love.rtc.listener.RtcStreamEventListener;
import cn.calvera.love.utils.FileStorageManager;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

/**
 * <p>
 * 纯音频流 RTC 引擎实现（声网 SDK）
 * </p>
 */
public class AgoraAudioServiceImpl implements RtcStreamService {

    private static final String TAG = "AgoraStreamServiceImpl";

    private Context context;

    private RtcEngine rtcEngine;

    private RtcStreamEventListener eventListener;

    public AgoraAudioServiceImpl(Context context, RtcStreamEventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
    }

    /**
     * Only the listener held when setupRtcStreamEngine runs is passed to the event handler it
     * creates.
     */
    public void setEventListener(RtcStreamEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public int setupRtcStreamEngine() throws Exception {
        // Without a context no engine is created, so the later calls keep returning -10000.
        if (context == null) {
            Log.e(TAG, "context NPE");
            return -10000;
        }
        // The engine is built on the application instance; the context field is only used for the
        // null check and the SDK log path.
        rtcEngine = RtcEngine.create(CYApplication.getInstance(), AgoraConstant.getAppId(), new AgoraRtcEventHandler(eventListener));
        // 设置直播模式（CHANNEL_PROFILE_LIVE_BROADCASTING）
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        // 设置 Agora SDK 日志文件路径
        rtcEngine.setLogFile(FileStorageManager.getRtcLogPath(context));
        // 每 2 s 回调一次说话者音量
        rtcEngine.enableAudioVolumeIndication(2000, 3, true);
        return 0;
    }

    @Override
    public int joinRtcRoom(RtcJoinRoomParam rtcJoinRoomParam, ViewGroup container) {
        if (rtcEngine == null) {
            return -10000;
        }
        // Roles 1 and 2 both set the client role before joining so the SDK joins in that role; any
        // other value returns -10001 without touching the engine.
        if (rtcJoinRoomParam.roleType == RoomRoleType.BROADCASTER) {
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            // The result is the joinChannel code; joinerId is narrowed to int for the SDK uid,
            // keeping only its low 32 bits.
            int resCode = rtcEngine.joinChannel(
                    rtcJoinRoomParam.roomToken,
                    // an unique channel name
                    rtcJoinRoomParam.roomId,
                    // other info you would like to append (optional)
                    rtcJoinRoomParam.roomDesc,
                    // uid -- the user ID
                    (int) rtcJoinRoomParam.joinerId
            );
            Log.w(TAG, "join channel res code: " + resCode);
            return resCode;
        } else if (rtcJoinRoomParam.roleType == RoomRoleType.AUDIENCE) {
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            int resCode = rtcEngine.joinChannel(rtcJoinRoomParam.roomToken, rtcJoinRoomParam.roomId, rtcJoinRoomParam.roomDesc, (int) rtcJoinRoomParam.joinerId);
            Log.w(TAG, "join channel res code: " + resCode);
            return resCode;
        }
        return -10001;
    }

    /**
     * 声音麦并没有流布局, 不需要在 container 中 add view
     *
     * @param uid       用户 ID
     * @param container SurfaceView 容器
     */
    @Override
    public int changeRoleAsBroadcaster(long uid, ViewGroup container) {
        if (rtcEngine == null) {
            return -10000;
        }
        int res = rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        return res;
    }

    @Override
    public int changeRoleAsAudience() {
        if (rtcEngine == null) {
            return -10000;
        }
        int res = rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        return res;
    }

    @Override
    public void leaveRtcRoom() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    @Override
    public int muteLocalAudio(boolean mute) {
        if (rtcEngine != null) {
            if (mute) {
                // Muting sets the recording volume to 0 instead of stopping the stream, and
                // unmuting restores it to 100.
                return rtcEngine.adjustRecordingSignalVolume(0);
            }
            return rtcEngine.adjustRecordingSignalVolume(100);
        }
        return -10000;
    }

    @Override
    public void destroyRtcEngine() {
        RtcEngine.destroy();
    }

    @Override
    public int startMixBackgroundAudio(String musicPath, int volume) {
        if (rtcEngine != null) {
            // The two false flags mix the file with the microphone and send it to remote users as
            // well as the local one, and -1 loops it until stopped.
            int resCode = rtcEngine.startAudioMixing(musicPath, false, false, -1);
            // The volume is applied after mixing starts; its result is ignored, so the return
            // value reflects only startAudioMixing.
            rtcEngine.adjustAudioMixingVolume(volume);
            return resCode;
        }
        return -10000;
    }

    @Override
    public int adjustBackgroundAudioVolume(int volume) {
        if (rtcEngine != null) {
            return rtcEngine.adjustAudioMixingVolume(volume);
        }
        return -10000;
    }

    @Override
    public int pauseBackgroundAudio() {
        if (rtcEngine != null) {
            return rtcEngine.pauseAudioMixing();
        }
        return -10000;
    }

    @Override
    public int resumeBackgroundAudio() {
        if (rtcEngine != null) {
            return rtcEngine.resumeAudioMixing();
        }
        return -10000;
    }

    @Override
    public int stopMixBackgroundAudio() {
        if (rtcEngine != null) {
            return rtcEngine.stopAudioMixing();
        }
        return -10000;
    }

    @Override
    public int setupRemoteView(long uid, ViewGroup container) {
        // Audio has no remote views, so this returns 0 without touching the engine or the
        // container.
        return 0;
    }
}
