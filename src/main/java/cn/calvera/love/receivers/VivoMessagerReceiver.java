/*
 * Extends the vivo push SDK receiver; both overrides, for a new registration ID and for a clicked
 * notification, are empty.
 */
package cn.calvera.love.receivers;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoMessagerReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

}
