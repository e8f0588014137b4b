/*
 * Handles Mi Push callbacks. For each pass-through message, notification click, notification
 * arrival or command result, it logs the event, builds a localized status string from string
 * resources and records the topic, alias, account, registration ID or accept-time window in
 * instance fields. Only onReceiveRegisterResult publishes a value outside this object, writing the
 * registration ID to CYApplication.xiaomiToken. When the SDK reports missing permissions on
 * Android 6.0 or later, it starts PermissionActivity with the requested permission names.
 */
package cn.calvera.love.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.calvera.love.CYApplication;
import cn.calvera.love.PermissionActivity;
import cn.calvera.love.R;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XiaoMiMessagerReceiver extends PushMessageReceiver {
    /**
     * These fields hold the last values reported to this receiver instance, and later callbacks
     * overwrite each one; only mRegId is also copied to CYApplication.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v("CYApplication", "onReceivePassThroughMessage is called. " + message.toString());
        String log = context.getString(R.string.recv_passthrough_message, message.getContent());
        // Topic takes precedence over alias: when a message has both, only mTopic is updated, and
        // alias is stored only when the topic is null or empty.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Message msg = Message.obtain();
        msg.obj = log;
    }

    /**
     * Records topic or alias in the same way as the pass-through path, but attaches the formatted
     * text to the Message only when isNotified() is true.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.w("XiaoMiMessagerReceiver", "onNotificationMessageClicked is called. " + message.toString());
        String log = context.getString(R.string.click_notification_message, message.getContent());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Message msg = Message.obtain();
        if (message.isNotified()) {
            msg.obj = log;
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v("CYApplication", "onNotificationMessageArrived is called. " + message.toString());
        String log = context.getString(R.string.arrive_notification_message, message.getContent());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Message msg = Message.obtain();
        msg.obj = log;
    }

    /**
     * Dispatches on the command name, and a result code of 0 means success. On success, the
     * command's arguments are copied into the matching field and a success string is built; on
     * failure, the string includes the SDK's reason. Unknown commands use the reason text alone.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v("CYApplication", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists yield null instead of throwing: arguments ["news"] give
        // cmdArg1 "news" and cmdArg2 null, and a null list gives null for both.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.set_account_success, mAccount);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.unset_account_success, mAccount);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            // accept-time is the only command that reads two arguments, taking the window start
            // from the first and the end from the second.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            log = message.getReason();
        }
        Message msg = Message.obtain();
        msg.obj = log;
    }

    /**
     * Handles only the register command. On success, the regId is kept in mRegId and also
     * published to CYApplication.xiaomiToken, so other code reads the token from there.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v("CYApplication", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
                CYApplication.xiaomiToken = mRegId;
                Log.e("mRegId======", mRegId);
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else {
            log = message.getReason();
        }
        Message msg = Message.obtain();
        msg.obj = log;
    }

    /**
     * Runs the SDK's default handling first. Then, only when both the device and the app target
     * API 23 or higher, it opens PermissionActivity and passes the names under the "permissions"
     * extra.
     */
    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        Log.e("CYApplication", "onRequirePermissions is called. need permission" + arrayToString(permissions));
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.putExtra("permissions", permissions);
            intent.setComponent(new ComponentName(context.getPackageName(),
                    PermissionActivity.class.getCanonicalName()));
            // NEW_TASK is needed because the context here is not an Activity, and
            // EXCLUDE_FROM_RECENTS keeps the permission screen out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * Formats the current time with the default locale as month-day followed by a 12-hour clock
     * time.
     */
    private static String getSimpleDate() {
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

    /**
     * Joins the names with a leading space and a space after each one: ["A", "B"] becomes " A B ",
     * and an empty array gives " ". The array must not be null.
     */
    public String arrayToString(String[] permissions) {
        String result = " ";
        int length = permissions.length;
        for (int index = 0; index < length; ++index) {
            result += permissions[index] + " ";
        }
        return result;
    }
}
