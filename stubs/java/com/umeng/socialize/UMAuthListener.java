/*
 * Stand-in for UMeng share (com.umeng.socialize, WeChat share and sign-in): the result of a
 * sign-in with a platform account.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    /**
     * @param data the platform's profile of the user, e.g. "unionid" and "openid" for WeChat
     */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
