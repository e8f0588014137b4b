/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), an SVGA vector-animation renderer that is
 * not rebuilt: the playback callback of SVGAImageView.
 */
package com.opensource.svgaplayer;

/**
 * Playback events of an SVGAImageView, called on the main thread.
 */
public interface SVGACallback {

    void onPause();

    /** The last loop ended, or a running animation was stopped. */
    void onFinished();

    /** A loop ended and the next one starts. */
    void onRepeat();

    /** A frame was shown; percentage is the share of the loop played so far. */
    void onStep(int frame, double percentage);
}
