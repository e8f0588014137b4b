/*
 * Receives WeChat's callbacks for Umeng social features, handing each activity result to the base
 * class first and then to the Umeng share API.
 */
package cn.calvera.love.wxapi;

import android.content.Intent;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets Umeng match the result to the share or login request that started it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
