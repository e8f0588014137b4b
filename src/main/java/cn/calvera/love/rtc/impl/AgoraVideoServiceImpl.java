/*
 * Runs an Agora RtcEngine with video enabled for live rooms, creating SurfaceViews for local and
 * remote streams and placing them in the caller's container. The listener must be set with
 * setEventListener before setupRtcStreamEngine, since setup hands the current field to the new
 * AgoraRtcEventHandler. Most calls return -10000 while the engine or context is null. Broadcasters
 * get a local preview when joining or switching role, remote views are attached per uid through
 * setupRemoteView, and the background-music methods return 0 without calling the engine.
 */
package cn.calvera.love.rtc.impl;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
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
import io.agora.rtc.video.VideoCanvas;

/**
 * <p>
 * 音视频流 RTC 引擎实现（声网 SDK）
 * </p>
 */
public class AgoraVideoServiceImpl implements RtcStreamService {

    private static final String TAG = "AgoraStreamServiceImpl";

    private Context context;

    private RtcEngine rtcEngine;

    private RtcStreamEventListener eventListener;

    public AgoraVideoServiceImpl(Context context) {
        this.context = context;
    }

    public void setEventListener(RtcStreamEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public int setupRtcStreamEngine() throws Exception {
        if (context == null) {
            Log.e(TAG, "context NPE");
            return -10000;
        }
        rtcEngine = RtcEngine.create(CYApplication.getInstance(), AgoraConstant.getAppId(), new AgoraRtcEventHandler(eventListener));

        // 设置直播模式（CHANNEL_PROFILE_LIVE_BROADCASTING）
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        // 启用视频模块
        rtcEngine.enableVideo();
        // 设置 Agora SDK 的日志文件路径
        rtcEngine.setLogFile(FileStorageManager.getRtcLogPath(context));

        return 0;
    }

    @Override
    public int joinRtcRoom(RtcJoinRoomParam rtcJoinRoomParam, ViewGroup container) {
        if (context == null) {
            Log.e(TAG, "context NPE");
            return -10000;
        }
        if (rtcEngine == null) {
            return -10000;
        }

        int resCode;
        if (rtcJoinRoomParam.roleType == RoomRoleType.BROADCASTER) {
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);

            SurfaceView localView = RtcEngine.CreateRendererView(context);
            // Puts this surface above other SurfaceViews in the window, so the local preview can
            // sit over a remote view.
            localView.setZOrderMediaOverlay(true);
            // The preview is added before setupLocalVideo and stays in the container whatever that
            // call returns.
            container.addView(localView);
            VideoCanvas localCanvas = new VideoCanvas(
                // SurfaceView to reuse
                localView,
                Constants.RENDER_MODE_HIDDEN,
                // 本地视图 uid 为 0
                0
            );
            // The setupLocalVideo result is ignored; resCode comes only from joinChannel.
            rtcEngine.setupLocalVideo(localCanvas);
            resCode = rtcEngine.joinChannel(rtcJoinRoomParam.roomToken, rtcJoinRoomParam.roomId, rtcJoinRoomParam.roomDesc, (int) rtcJoinRoomParam.joinerId);
        } else if (rtcJoinRoomParam.roleType == RoomRoleType.AUDIENCE) {
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            // Audience members get no local view; remote views come later through setupRemoteView.
            resCode = rtcEngine.joinChannel(rtcJoinRoomParam.roomToken, rtcJoinRoomParam.roomId, rtcJoinRoomParam.roomDesc, (int) rtcJoinRoomParam.joinerId);
        } else {
            // Unknown role values return -10001 and leave the engine and container untouched.
            resCode = -10001;
        }
        return resCode;
    }

    /**
     * 切换为主播并创建本地视图, 成功后加入容器
     *
     * @param uid       用户 ID
     * @param container SurfaceView 容器
     */
    @Override
    public int changeRoleAsBroadcaster(long uid, ViewGroup container) {
        if (context == null) {
            Log.e(TAG, "context NPE");
            return -10000;
        }
        if (rtcEngine == null) {
            return -10000;
        }
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);

        SurfaceView localView = RtcEngine.CreateRendererView(context);
        localView.setZOrderMediaOverlay(true);
        // Unlike the join path, the canvas carries the given uid narrowed to int instead of 0.
        VideoCanvas localCanvas = new VideoCanvas(localView, Constants.RENDER_MODE_HIDDEN, (int) uid);
        int res = rtcEngine.setupLocalVideo(localCanvas);
        // The view is added only when setupLocalVideo returns 0, so a failed setup leaves the
        // container as it was.
        if (res == 0) {
            container.addView(localView);
        }
        return res;
    }

    @Override
    public int changeRoleAsAudience() {
        if (rtcEngine == null) {
            return -10000;
        }
        // 切回观众并清除本地视频视图
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        // Passing null unbinds the local canvas; the result of this call, not of setClientRole, is
        // returned.
        return rtcEngine.setupLocalVideo(null);
    }

    @Override
    public int setupRemoteView(long uid, ViewGroup container) {
        if (context == null) {
            Log.e(TAG, "context NPE");
            return -10000;
        }
        if (rtcEngine == null) {
            return -10000;
        }

        int res;
        // No z-order overlay is set here, so remote surfaces stay beneath a local preview created
        // with setZOrderMediaOverlay.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(context);
        res = rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, Constants.RENDER_MODE_HIDDEN, (int) uid));
        if (res == 0) {
            container.addView(surfaceView);
        }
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
            // Unlike the audio-only class, muting stops sending the local audio stream instead of
            // turning the recording volume down.
            return rtcEngine.muteLocalAudioStream(mute);
        }
        return -10000;
    }

    @Override
    public void destroyRtcEngine() {
        RtcEngine.destroy();
    }

    @Override
    public int startMixBackgroundAudio(String musicPath, int volume) {
        return 0;
    }

    @Override
    public int adjustBackgroundAudioVolume(int volume) {
        return 0;
    }

    @Override
    public int pauseBackgroundAudio() {
        return 0;
    }

    @Override
    public int resumeBackgroundAudio() {
        return 0;
    }

    @Override
    public int stopMixBackgroundAudio() {
        return 0;
    }

}
