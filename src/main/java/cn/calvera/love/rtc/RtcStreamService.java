/*
 * Contract for a real-time stream engine that covers setup, joining rooms, switching between
 * broadcaster and audience, remote rendering, muting, background audio mixing, leaving and
 * teardown. Most calls return an int status.
 */
package cn.calvera.love.rtc;

import android.view.ViewGroup;

import cn.calvera.love.rtc.entity.RtcJoinRoomParam;

public interface RtcStreamService {

    int ENGINE_NPE_ERROR = -10000;      // Rtc引擎未初始化或销毁
    int INVALID_PARAM_ERROR = -10001;   // 无效参数

    /**
     * Declared to throw, so callers must handle a failed engine setup.
     */
    int setupRtcStreamEngine() throws Exception;

    /*申请观众加入房间*/
    int joinRtcRoom(RtcJoinRoomParam joinRoomParam, ViewGroup surfaceV);

    int changeRoleAsBroadcaster(long uid, ViewGroup viewGroup);

    int changeRoleAsAudience();

    /*向远端用户显示视频内容，渲染视频*/
    int setupRemoteView(long uid, ViewGroup viewGroup);

    /*离开房间*/
    void leaveRtcRoom();

    int muteLocalAudio(boolean muted);

    /*销毁引擎实例*/
    void destroyRtcEngine();

    int startMixBackgroundAudio(String path, int loop);

    int adjustBackgroundAudioVolume(int volume);

    int pauseBackgroundAudio();

    int resumeBackgroundAudio();

    int stopMixBackgroundAudio();
}
