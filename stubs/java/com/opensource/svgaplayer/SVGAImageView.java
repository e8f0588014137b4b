/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), an SVGA vector-animation renderer that is
 * not rebuilt: the view that plays a parsed animation and reports its playback.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays the SVGADrawable it shows: frames are counted on the main thread at the animation's rate
 * and reported through the callback as a real play would (onStep per frame, onRepeat between
 * loops, onFinished after the last loop or on a stop while playing). Loops of 0 play until
 * stopped. The drawable is drawn only while playing; stopped, the view shows nothing of it.
 */
public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private int loops;
    private SVGACallback callback;
    private boolean animating;
    private SVGAVideoEntity videoItem;
    private int frame;
    private int loopsPlayed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) videoItem.frames);
            }
            frame++;
            if (frame < videoItem.frames) {
                handler.postDelayed(this, 1000L / videoItem.fps);
                return;
            }
            loopsPlayed++;
            if (loops > 0 && loopsPlayed >= loops) {
                animating = false;
                invalidate();
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            frame = 0;
            if (callback != null) {
                callback.onRepeat();
            }
            handler.postDelayed(this, 1000L / videoItem.fps);
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Number of loops to play; 0 plays until stopped. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Plays the SVGADrawable shown from its first frame; does nothing without one.
     */
    public void startAnimation() {
        handler.removeCallbacks(tick);
        animating = false;
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        videoItem = ((SVGADrawable) getDrawable()).getVideoItem();
        frame = 0;
        loopsPlayed = 0;
        animating = true;
        invalidate();
        handler.post(tick);
    }

    /** Stops and clears the animation shown. */
    public void stopAnimation() {
        stopAnimation(true);
    }

    /**
     * Stops playing; a running animation reports onFinished. With clear, the drawable is removed.
     */
    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(tick);
        boolean wasAnimating = animating;
        animating = false;
        invalidate();
        if (clear) {
            setImageDrawable(null);
        }
        if (wasAnimating && callback != null) {
            callback.onFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animating) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
        animating = false;
    }
}
