/*
 * Stand-in for the LiteAV live player (Tencent com.tencent.rtmp, native only): the player's event
 * listener.
 */
package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Player events (TXLiveConstants.PLAY_*), with a description under TXLiveConstants.EVT_MSG.
 */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
