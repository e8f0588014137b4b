/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), a video player view built on
 * ijkplayer's native code that is not rebuilt: plays the video through Android's MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view showing one video: setUp gives the URL (or file path), startPlayLogic plays it on a
 * surface in the view's centre, release frees the player. Errors are logged and end the play.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    private static final String TAG = "StandardGSYVideoPlayer";

    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private String url;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a bare surface is added, with no play button, progress bar, title or fullscreen
        // control, unlike the library's standard player, which draws its own controls over the
        // video.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        // The surface fills the whole view, so the video is stretched to the view's shape, whereas
        // the library's player keeps the video's own aspect ratio by default.
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Sets the video to play. cacheWithPlay and title are accepted for the caller's sake; the
     * stand-in neither caches nor shows a title.
     *
     * @return false when url is empty
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return url != null && !url.isEmpty();
    }

    /**
     * Plays the video set with setUp from its start.
     */
    public void startPlayLogic() {
        release();
        if (url == null || url.isEmpty()) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "cannot play " + url + ": " + what + "/" + extra);
            release();
            return true;
        });
        try {
            player.setDataSource(getContext(), Uri.parse(url));
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + url, e);
            release();
        }
    }

    /** Stops and frees the player. */
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Log.w(TAG, "error releasing player", e);
            }
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
