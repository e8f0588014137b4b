/*
 * Adapts the Agora engine's IRtcEngineEventHandler callbacks to the app's RtcStreamEventListener.
 * Each override checks the listener for null and then forwards the event, sometimes reshaping the
 * data. Warnings and errors get an empty message, and remote video is reported only when it
 * starts. Offline reasons become names and tips, roles are normalized to 1 or 2, and volume
 * reports become SpeakerVolume lists.
 */
package cn.calvera.love.rtc;

import cn.calvera.love.rtc.entity.SpeakerVolume;
import cn.calvera.love.rtc.listener.RtcStreamEventListener;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class AgoraRtcEventHandler extends IRtcEngineEventHandler {

    /**
     * May be null, in which case every callback does nothing.
     */
    private RtcStreamEventListener eventListener;

    public AgoraRtcEventHandler(RtcStreamEventListener eventListener) {
        super();
        this.eventListener = eventListener;
    }

    @Override
    public void onWarning(int code) {
        if (eventListener != null) {
            eventListener.onWarning(code, "");
        }
    }

    @Override
    public void onError(final int error) {
        if (eventListener != null) {
            eventListener.onError(error, "");
        }
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
        if (eventListener != null) {
            eventListener.onSelfJoinRoomSuccess(channel, uid);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        if (eventListener != null) {
            eventListener.onSelfLeaveRoomSuccess();
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // Only the STARTING state is forwarded, and the numeric reason is turned into text, so
        // reason 2 arrives as "2".
        if (eventListener != null && state == Constants.REMOTE_VIDEO_STATE_STARTING) { // 远端视频流即将渲染
            eventListener.onRemoteStreamReady(uid, "" + reason);
        }
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        if (eventListener != null) {
            eventListener.onBroadcasterJoined(uid);
        }
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        if (eventListener != null) {
            // Reasons 0, 1 and 2 map to names and Chinese tips; any other code is forwarded with
            // both strings empty.
            String reasonNo = "";
            String reasonTip = "";
            if (reason == 0) {
                reasonNo = "USER_OFFLINE_QUIT";
                reasonTip = "USER_OFFLINE_QUIT(0)：用户主动离开";
            } else if (reason == 1) {
                reasonNo = "USER_OFFLINE_DROPPED";
                reasonTip = "USER_OFFLINE_DROPPED(1)：因过长时间收不到对方数据包，超时掉线";
            } else if (reason == 2) {
                reasonNo = "USER_OFFLINE_BECOME_AUDIENCE";
                reasonTip = "USER_OFFLINE_BECOME_AUDIENCE(2)：用户身份从主播切换为观众";
            }
            eventListener.onBroadcasterOffline(uid, reasonNo, reasonTip);
        }
    }

    /*当本地用户的角色发生改变时，会收到这个回调。
本地用户角色包括：
CLIENT_ROLE_BROADCASTER = 1 主播
CLIENT_ROLE_AUDIENCE = 2 观众*/
    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        if (eventListener != null) {
            // Any role other than broadcaster is reported as 2, so an unexpected role value still
            // maps to audience.
            int oldRole2 = (oldRole == Constants.CLIENT_ROLE_BROADCASTER) ? 1 : 2;
            int newRole2 = (newRole == Constants.CLIENT_ROLE_BROADCASTER) ? 1 : 2;
            eventListener.onClientRoleChanged(oldRole2, newRole2);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (eventListener != null) {
            eventListener.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        // A null array forwards nothing, while an empty array forwards an empty list.
        if (speakers != null) {
            if (eventListener != null) {
                List<SpeakerVolume> speakerVolumes = new ArrayList<>();
                // Remote speakers always count as speaking: uid 42 with vad 0 gives true, while
                // uid 0 with vad 0 gives false.
                for (AudioVolumeInfo speaker : speakers) {
                    // 本地用户（uid 为 0）只有检测到人声时才算在说话
                    SpeakerVolume speakerVolume = new SpeakerVolume(speaker.uid, !(speaker.uid == 0 && speaker.vad != 1), speaker.volume);
                    speakerVolumes.add(speakerVolume);
                }
                eventListener.onAudioVolumeIndication(speakerVolumes);
            }
        }
    }

    @Override
    public void onConnectionLost() {
        if (eventListener != null) {
            eventListener.onConnectionLost();
        }
    }

}
