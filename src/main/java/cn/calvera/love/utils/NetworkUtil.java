/*
 * Reads the active network from ConnectivityManager to tell cellular connections apart from all
 * others.
 */
package cn.calvera.love.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * True only when the active network is a mobile (cellular) one; Wi-Fi and no network give
     * false.
     */
    public static boolean isMobileNet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is present but not connected counts the same as no network, and so does a
        // missing system service.
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
