/*
 * Stand-in for the LiteAV live player (Tencent com.tencent.rtmp, native only): a stream player
 * that is not rebuilt. Playing a URL reports the play-begin event to the listener on the main
 * thread; nothing is decoded or drawn, and stopping reports nothing more.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays one live stream into a TXCloudVideoView.
 */
public class TXLivePlayer {

    /** An FLV stream over HTTP; 1 as the app passes it to startPlay. */
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setRenderMode(int mode) {
    }

    /**
     * Always true whatever the argument, unlike LiteAV, which gives false where hardware decoding
     * is unavailable.
     */
    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    /**
     * @return 0 when playing started, -1 for an empty URL
     */
    public int startPlay(String playUrl, int playType) {
        // playType is ignored and onNetStatus never fires, unlike LiteAV, which reports network
        // status periodically.
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        playing = true;
        mainHandler.post(() -> {
            // A listener removed or a stop made before the event arrives gets nothing.
            if (playing && listener != null) {
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_MSG, "play begin");
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
            }
        });
        return 0;
    }

    /**
     * @param clearLastFrame whether the view keeps the last frame (nothing is drawn here)
     */
    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}
