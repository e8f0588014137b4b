// Stand-in for the Tencent IM service (com.tencent.imsdk): connection state callbacks.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
