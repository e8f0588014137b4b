/*
 * Abstract Tencent live-play listener that stores a user id at construction and leaves every play
 * callback to subclasses.
 */
package cn.calvera.love.lvs;

import com.tencent.rtmp.ITXLivePlayListener;

/**
 * 自定义腾讯云直播Listener
 */
public abstract class TXLivePlayCustomListener implements ITXLivePlayListener {

    private String txUserId;

    public TXLivePlayCustomListener(String txUserId) {
        this.txUserId = txUserId;
    }
}
