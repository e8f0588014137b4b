// Stand-in for the Tencent IM service (com.tencent.imsdk): login state callbacks.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
