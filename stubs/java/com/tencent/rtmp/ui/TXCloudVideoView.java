/*
 * Stand-in for the LiteAV live player (Tencent com.tencent.rtmp, native only): the view video is
 * rendered into. Nothing is rendered; it is a plain FrameLayout in the app's layouts.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops rendering into this view.
     *
     * @param clearLastFrame whether the last frame is cleared
     */
    public void stop(boolean clearLastFrame) {
    }

    /**
     * Releases the view's renderer.
     */
    public void onDestroy() {
    }
}
