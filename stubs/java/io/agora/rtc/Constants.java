/*
 * Stand-in for the Agora RTC 3.x engine (io.agora.rtc, native only): the constants the app passes
 * to and compares from the engine (client roles 1 broadcaster and 2 audience, as the app's own
 * AgoraRtcEventHandler notes).
 */
package io.agora.rtc;

/**
 * Holds only the few constants the app uses out of Agora's many.
 */
public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    /** Fills the view, cropping the picture. */
    public static final int RENDER_MODE_HIDDEN = 1;

    /** A remote user's first video frame is on its way. */
    public static final int REMOTE_VIDEO_STATE_STARTING = 1;
}
