/*
 * Extends the HeyTap push SDK's PushService: command messages go straight to the base class, app
 * messages are also logged, and data messages additionally open a fixed deep link.
 */
package cn.calvera.love.receivers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class OppoMessageService extends PushService {

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        Log.e("OppoMessageService", "Receive AppMessage:" + appMessage.getContent());
    }

    /**
     * The content is only logged, and the launched URI stays the same whatever the message
     * carries.
     */
    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        String content = sptDataMessage.getContent();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cy://calvera.love/splash?param=some_param_json"));
        // NEW_TASK is required because the activity is started from a service rather than from an
        // activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        Log.e("OppoMessageService", "Receive SptDataMessage:" + content);
    }
}
