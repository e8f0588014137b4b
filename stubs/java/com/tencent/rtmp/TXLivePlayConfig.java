/*
 * Stand-in for the LiteAV live player (Tencent com.tencent.rtmp, native only): the player's
 * reconnect and echo-cancellation settings.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    /**
     * Stored but never read, unlike LiteAV, whose player applies these settings.
     */
    private int connectRetryCount = 3;
    private int connectRetryInterval = 3;
    private boolean aecEnabled;

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    /**
     * @param interval seconds between reconnect attempts
     */
    public void setConnectRetryInterval(int interval) {
        connectRetryInterval = interval;
    }

    public void enableAEC(boolean enable) {
        aecEnabled = enable;
    }
}
