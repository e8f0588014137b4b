/*
 * Stand-in for the UMeng analytics service (com.umeng.umsdk:common): the served jar's classes lack the
 * stack-map frames the JVM verifier needs, so they cannot load here. Events are only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }
}
