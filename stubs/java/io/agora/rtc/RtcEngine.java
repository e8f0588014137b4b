/*
 * Stand-in for the Agora RTC 3.x engine (io.agora.rtc, native only): a real-time audio/video
 * service that is not rebuilt. Joining, leaving and role changes call the event handler as the
 * engine does (posted to the main thread); no audio or video is captured, sent or played, so no
 * other user joins and no volume is reported. Background-music mixing keeps its state (file,
 * playing, paused, volume). Going back to the audience and leaving a channel are reported to the
 * backend stand-in (standin/rtc), as the real backend learns them from the service's channel events.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.net.URL;
import java.net.URLEncoder;

/**
 * One engine per process, made by create and released by destroy. Calls return 0 on success and a
 * negative code on failure.
 */
public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static final int MIXING_STOPPED = 0;
    private static final int MIXING_PLAYING = 1;
    private static final int MIXING_PAUSED = 2;

    private static RtcEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int joinedUid;

    private String mixingFile;
    private int mixingState = MIXING_STOPPED;
    private int mixingVolume = 100;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Returns the process's engine, creating it with this handler when there is none yet.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new RuntimeException("invalid context or app id");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        // Only drops the shared reference: a joined channel is neither left nor reported as left,
        // whereas Agora's destroy releases the whole engine.
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * This call, like the log-file, volume-indication, video, canvas and mute calls below, is
     * accepted and ignored, where Agora applies each one.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    /**
     * Changing the role inside a channel reports onClientRoleChanged; before joining the role is
     * only kept for the join.
     */
    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            post(() -> handler.onClientRoleChanged(oldRole, role));
            if (role == Constants.CLIENT_ROLE_AUDIENCE) {
                report("audience");
            }
        }
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    /**
     * @param uid the user id to join with; 0 lets the engine pick one
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        // Uid 0 becomes 1 here, where Agora assigns a generated uid, so two users joining with 0
        // both get uid 1; the token is not checked either.
        int joinedUid = uid != 0 ? uid : 1;
        this.joinedUid = joinedUid;
        post(() -> handler.onJoinChannelSuccess(channelName, joinedUid, 0));
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            report("leave");
            channel = null;
            stopAudioMixing();
            post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        }
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    /**
     * @param canvas null unbinds the local view
     */
    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    /**
     * @param volume 0 (silent) to 400; 100 is the captured level
     */
    public int adjustRecordingSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? ERR_INVALID_ARGUMENT : 0;
    }

    /**
     * @param cycle times to play, -1 for endless
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (TextUtils.isEmpty(filePath)) {
            return ERR_INVALID_ARGUMENT;
        }
        // Only an empty path fails; the file is neither opened nor played, and loopback, replace
        // and cycle are ignored, unlike Agora, which mixes the file into the stream.
        mixingFile = filePath;
        mixingState = MIXING_PLAYING;
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingState != MIXING_PLAYING) {
            return ERR_NOT_READY;
        }
        mixingState = MIXING_PAUSED;
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingState != MIXING_PAUSED) {
            return ERR_NOT_READY;
        }
        mixingState = MIXING_PLAYING;
        return 0;
    }

    public int stopAudioMixing() {
        mixingFile = null;
        mixingState = MIXING_STOPPED;
        return 0;
    }

    /**
     * @param volume 0 to 100
     */
    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingVolume = volume;
        return 0;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Tells the backend stand-in (at the app's backend_base_url setting) of this user's channel
     * event ("audience" or "leave") in the current channel, off the main thread.
     */
    private void report(String event) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            int id = app.getResources().getIdentifier("backend_base_url", "string", app.getPackageName());
            URL url = new URL(app.getString(id) + "standin/rtc?event=" + event + "&channel="
                    + URLEncoder.encode(channel, "UTF-8") + "&uid=" + joinedUid);
            Thread report = new Thread(() -> {
                try {
                    url.openStream().close();
                } catch (Exception e) {
                    Log.w("RtcEngine", "cannot report the channel event to the server: " + e);
                }
            }, "rtc-standin-event");
            report.setDaemon(true);
            report.start();
        } catch (Exception e) {
            Log.w("RtcEngine", "no server to report the channel event to: " + e);
        }
    }
}
