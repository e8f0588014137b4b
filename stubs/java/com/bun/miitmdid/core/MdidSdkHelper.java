/*
 * Stand-in for the MSA OAID SDK (com.bun, device advertising id): the device id service, which is
 * not rebuilt. The device's OAID is the string standin_oaid in the app's resources (stubs/res):
 * when it is set, InitSdk returns 0 and reports it to the listener; when it is empty, the device
 * is not supported (1008612) and nothing is reported.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * @param isLogOn whether the SDK logs
     * @return 0 when the ids were reported to the listener, else an error code
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        // isLogOn is ignored, and no vendor id service is asked as the SDK does; the id comes from
        // the app's resources.
        int id = context.getResources().getIdentifier("standin_oaid", "string", context.getPackageName());
        String oaid = id == 0 ? "" : context.getString(id);
        if (TextUtils.isEmpty(oaid)) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        listener.OnSupport(true, () -> oaid);
        return 0;
    }
}
