/*
 * Implements RtcStreamService with no engine behind it: every int method returns 0 and the void
 * methods are empty, so callers see success while no room is joined, no view is added and no audio
 * changes.
 */
package cn.calvera.love.rtc.impl;

import android.view.ViewGroup;

import cn.calvera.love.rtc.RtcStreamService;
import cn.calvera.love.rtc.entity.RtcJoinRoomParam;

public class TxVideoServiceImpl implements RtcStreamService {

    /**
     * Unlike the Agora setups, this declares no checked exception and cannot fail.
     */
    @Override
    public int setupRtcStreamEngine() {
        return 0;
    }

    @Override
    public int joinRtcRoom(RtcJoinRoomParam rtcJoinRoomParam, ViewGroup container) {
        return 0;
    }

    @Override
    public int changeRoleAsBroadcaster(long uid, ViewGroup container) {
        return 0;
    }

    @Override
    public int changeRoleAsAudience() {
        return 0;
    }

    @Override
    public int setupRemoteView(long uid, ViewGroup container) {
        return 0;
    }

    /**
     * Nothing is held, so leaving and destroying have nothing to release.
     */
    @Override
    public void leaveRtcRoom() {
    }

    @Override
    public int muteLocalAudio(boolean mute) {
        return 0;
    }

    @Override
    public void destroyRtcEngine() {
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
