/*
 * Stand-in for the Agora RTC 3.x engine (io.agora.rtc, native only): where a user's video is
 * drawn.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
