/*
 * Reports whether the WeChat app is installed on the device, returning false for a null context.
 */
package cn.calvera.love.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatUtil {

    public static boolean isWechatInstalled(Context context){
        if(null == context){
            return false;
        }
        // No app ID is passed; the handle is created only to query installation.
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, null);
        boolean result = wxAPI.isWXAppInstalled();
        // Detached straight away because the handle is used for this single check.
        wxAPI.detach();
        return  result;
    }

}
