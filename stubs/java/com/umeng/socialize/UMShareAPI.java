/*
 * Stand-in for UMeng share (com.umeng.socialize, WeChat share and sign-in): WeChat sign-in, which
 * is not rebuilt. A sign-in completes on the main thread with the WeChat identity named in the
 * app's resources (strings standin_wechat_unionid, standin_wechat_openid and the nickname
 * standin_wechat_name, in stubs/res), or is cancelled when standin_wechat_unionid is empty.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Signs in with the platform account and reports the user's profile ("unionid", "openid",
     * the nickname as "name" and "screen_name").
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String unionId = setting(activity, "standin_wechat_unionid");
        String openId = setting(activity, "standin_wechat_openid");
        String name = setting(activity, "standin_wechat_name");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(unionId)) {
                listener.onCancel(platform, 0);
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("unionid", unionId);
            data.put("openid", openId);
            data.put("name", name);
            data.put("screen_name", name);
            listener.onComplete(platform, 0, data);
        });
    }

    /**
     * Hands a platform screen's result on; results come straight from getPlatformInfo here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String setting(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
