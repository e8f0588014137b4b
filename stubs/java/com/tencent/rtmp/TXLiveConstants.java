/*
 * Stand-in for the LiteAV live player (Tencent com.tencent.rtmp, native only): the event codes,
 * bundle key and render mode the app uses (the values the app's own comments name: 2004 play
 * begin, 2006 play end, -2301 network disconnect).
 */
package com.tencent.rtmp;

public class TXLiveConstants {
    /** Bundle key of an event's description. */
    public static final String EVT_MSG = "EVT_MSG";

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    /** Fills the view, cropping the picture; 0 as the app passes it to setRenderMode. */
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
}
