/*
 * Stand-in for Mob SecVerify (com.mob.secverify, carrier one-tap sign-in): the carrier sign-in,
 * which is not rebuilt. The pre-check passes; the sign-in completes on the main thread with the
 * phone number named in the app's resources (string standin_secverify_phone, in stubs/res) as the
 * carrier token, or is cancelled by the user when that string is empty.
 */
package com.mob.secverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyException;

public class SecVerify {

    /**
     * Reported for every sign-in here, whatever carrier the device uses, where the library reports
     * the carrier that actually verified the number.
     */
    private static final String OPERATOR = "CMCC";

    private static int timeOut;
    private static UiSettings uiSettings;

    /**
     * @param timeOut milliseconds an operation may take
     */
    public static void setTimeOut(int timeOut) {
        // Only stored; nothing here reads it, so no operation here ever times out, unlike the
        // library.
        SecVerify.timeOut = timeOut;
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    /**
     * Checks that one-tap sign-in can be offered on this device.
     */
    public static void preVerify(OperationCallback<Void> callback) {
        post(() -> callback.onComplete(null));
    }

    /**
     * Shows the carrier's sign-in page and reports how it ended.
     */
    public static void verify(VerifyCallback callback) {
        String phone = phoneSetting();
        post(() -> {
            if (TextUtils.isEmpty(phone)) {
                callback.onUserCanceled();
            } else {
                callback.onComplete(new VerifyResult(phone, phone, OPERATOR));
            }
        });
    }

    /**
     * The app's resources are reached through the running application, as the service has no
     * context of its own here.
     */
    private static String phoneSetting() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            int id = app.getResources().getIdentifier("standin_secverify_phone", "string", app.getPackageName());
            return id == 0 ? "" : app.getString(id);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
