/*
 * Stand-in for UMeng share (com.umeng.socialize, WeChat share and sign-in): a share to WeChat,
 * which is not rebuilt. Sharing reports its start and then its result (shared) to the listener on
 * the main thread; nothing leaves the device.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Built as a chain: platform, media, callback, then share().
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        // Without a callback nothing happens, unlike UMeng, where the share still goes ahead.
        if (listener == null) {
            return;
        }
        final SHARE_MEDIA sharedTo = platform;
        final UMShareListener callback = listener;
        callback.onStart(sharedTo);
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(sharedTo));
    }
}
