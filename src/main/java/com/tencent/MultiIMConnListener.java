/*
 * Fans one connection listener out to many: the SDK is given this object as its single connection
 * callback, and each event is forwarded, in the order of registration, to every listener added
 * here.
 */
package com.tencent;

import com.tencent.imsdk.TIMConnListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 多路TIMConnListener监听器
 */
public class MultiIMConnListener implements TIMConnListener {
    private List<TIMConnListener> realListeners = new ArrayList<>();

    /**
     * 添加TIMConnListener回调监听器
     */
    public void addTIMConnListener(TIMConnListener listener) {
        // Nulls are dropped here, so the list only holds listeners added through this method;
        // duplicates are kept and get each event once per add.
        if (listener == null) {
            return;
        }
        this.realListeners.add(listener);
    }

    /**
     * 删除TIMConnListener回调监听器
     */
    public void removeTIMConnListener(TIMConnListener listener) {
        // Removes only the first entry matched by equals, so a listener added twice stays
        // registered once.
        this.realListeners.remove(listener);
    }

    @Override
    public void onConnected() {
        for (TIMConnListener listener : this.realListeners) {
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    @Override
    public void onDisconnected(int code, String desc) {
        for (TIMConnListener listener : this.realListeners) {
            if (listener != null) {
                listener.onDisconnected(code, desc);
            }
        }
    }

    @Override
    public void onWifiNeedAuth(String name) {
        for (TIMConnListener listener : this.realListeners) {
            if (listener != null) {
                listener.onWifiNeedAuth(name);
            }
        }
    }
}
