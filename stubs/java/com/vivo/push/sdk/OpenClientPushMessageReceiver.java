/*
 * Stand-in for vivo push (com.vivo.push): the receiver the push service calls back. The push
 * service is not rebuilt, so nothing is pushed.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    /**
     * The push service's broadcasts would be turned into the callbacks below; none arrive here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onReceiveRegId(Context context, String regId);

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);
}
