/*
 * Stand-in for the MLVB LiveRoom service (Tencent live-room sample code): only the generic result
 * callback of its IM message layer, which MLVBLiveRoom's calls also accept.
 */
package com.tencent.liteav.lvb.liveroom.roomutil.im;

/**
 * The IM message layer of the live room; the app only uses its result callback.
 */
public class IMMessageMgr {

    public interface Callback {
        void onError(int code, String errInfo);

        void onSuccess(Object... args);
    }
}
