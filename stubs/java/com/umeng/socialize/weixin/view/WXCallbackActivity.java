/*
 * Stand-in for UMeng share (com.umeng.socialize, WeChat share and sign-in): the screen WeChat
 * returns to after a share or sign-in. WeChat is not rebuilt, so nothing returns here; opened
 * anyway, it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
