/*
 * Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): the receiver the push service calls back.
 * The push service is not rebuilt, so nothing is pushed; each callback does nothing unless the app
 * overrides it.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * The push service's broadcasts would be turned into the callbacks below; none arrive here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * The push service lacks these runtime permissions.
     */
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
