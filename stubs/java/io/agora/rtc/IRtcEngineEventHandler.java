/*
 * Stand-in for the Agora RTC 3.x engine (io.agora.rtc, native only): the engine's event handler,
 * which the app subclasses. Every event does nothing unless overridden.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * Statistics of a call, reported when the channel is left.
     */
    public static class RtcStats {
    }

    /**
     * Volume of one speaker; uid 0 is the local user.
     */
    public static class AudioVolumeInfo {
        public int uid;
        /** 0 to 255. */
        public int volume;
        /** 1 when a voice is detected, for the local user only. */
        public int vad;
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /**
     * The stats passed here carry no fields, unlike Agora's RtcStats with its durations and byte
     * counts.
     */
    public void onLeaveChannel(RtcStats stats) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onConnectionLost() {
    }
}
