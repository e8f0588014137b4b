/*
 * Turns connectivity broadcasts into three listener callbacks. A broadcast that arrives before
 * setListener is called, or one with another action, is ignored. The active network is read from
 * ConnectivityManager each time, so each callback reports the state at the moment the broadcast
 * arrives.
 */
package cn.calvera.love.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.calvera.love.listener.NetworkStatusListener;

/**
 * Receiver for ConnectivityManager.CONNECTIVITY_ACTION: on every change it tells the listener
 * whether the phone is now on Wi-Fi, on a mobile network, or without a connection.
 */
public class NetworkStatusMonitor extends BroadcastReceiver {
    private static final String TAG = "NetworkStatusMonitor";

    /**
     * Only one listener is held; a second setListener replaces the first, and setting null
     * silences the receiver.
     */
    private NetworkStatusListener listener;

    public void setListener(NetworkStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or no ConnectivityManager, gives null, which goes to the unavailable
        // branch below.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as unavailable, not as Wi-Fi or mobile.
        if (networkInfo == null || !networkInfo.isConnected()) {
            Log.w(TAG, "network unavailable");
            listener.onNetUnavailable();
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.onNetChangeToWifi();
        } else {
            // Every connected type other than Wi-Fi, not only cellular, is reported as mobile.
            listener.onNetChangeToMobile();
        }
    }
}
