/*
 * Shows long-duration toasts. The message-based methods do nothing when the context is null or the
 * message is empty, and the network-error toast shows a fixed text. showDevToast uses the
 * application instance as its context, shows only in debug mode, and also logs the message.
 */
package cn.calvera.love.utils;

import android.content.Context;
import android.widget.Toast;

import cn.calvera.love.CYApplication;

public class ToastUtil {
    private static final boolean showDevToast = true;

    public static void showToast(Context context, String msg) {
        if (context == null || StringUtil.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastNetError(Context context) {
        if (context == null) {
            return;
        }
        String msg = "\u7f51\u7edc\u5f02\u5e38";
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastSyncServerErr(Context context, String msg) {
        if (context == null || StringUtil.isEmpty(msg)) {
            return;
        }
        // The given message is appended after a fixed prefix.
        Toast.makeText(context, "\u540c\u6b65\u5e94\u7528\u670d\u52a1\u5668\u5931\u8d25\uff1a" + msg, Toast.LENGTH_LONG).show();
    }

    public static void showDevToast(String msg) {
        // Needs no caller context, because it uses the application instance both for the debug
        // check and as the toast context.
        if (CYApplication.getInstance().isDebugMode()) {
            Toast.makeText(CYApplication.getInstance(), "[调试]" + msg, Toast.LENGTH_LONG).show();
            LogToPhoneUtil.logDevInfo(msg);
        }
    }
}
