/*
 * Holds the WeChat app ID that the payment entry activity passes to WXAPIFactory when it creates
 * its API handle.
 */
package cn.calvera.love.wxapi;

public class WxConfig {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

}
