/*
 * Forwards user status events, forced offline and expired signature, from one SDK callback to
 * every listener registered here, in the order they were added.
 */
package com.tencent;

import com.tencent.imsdk.TIMUserStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 多路TIMUserStatusListener监听器
 */
public class MultiIMUserStatusListener implements TIMUserStatusListener {
    private List<TIMUserStatusListener> realListeners = new ArrayList<>();

    /**
     * 添加TIMUserStatusListener回调监听器
     */
    public void addTIMUserStatusListener(TIMUserStatusListener listener) {
        // Null listeners are ignored; a listener added twice receives each event twice.
        if (listener == null) {
            return;
        }
        this.realListeners.add(listener);
    }

    /**
     * 删除TIMUserStatusListener回调监听器
     */
    public void removeTIMUserStatusListener(TIMUserStatusListener listener) {
        // Removes only the first entry matched by equals, so a twice-added listener still gets
        // events afterwards.
        this.realListeners.remove(listener);
    }

    @Override
    public void onForceOffline() {
        for (TIMUserStatusListener listener : this.realListeners) {
            if (listener != null) {
                listener.onForceOffline();
            }
        }
    }

    @Override
    public void onUserSigExpired() {
        for (TIMUserStatusListener listener : this.realListeners) {
            if (listener != null) {
                listener.onUserSigExpired();
            }
        }
    }
}
