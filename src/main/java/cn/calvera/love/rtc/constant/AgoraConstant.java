/*
 * Picks the Agora app ID for engine creation: the dev ID when CYApplication.releaseType equals
 * "dev", otherwise the production ID.
 */
package cn.calvera.love.rtc.constant;

import cn.calvera.love.CYApplication;

/**
 * <p>
 * Agora SDK 相关常量配置
 * </p>
 */
public class AgoraConstant {

    protected static final String DEV_APP_ID = "YOUR_AGORA_DEV_APP_ID";
    protected static final String PROD_APP_ID = "YOUR_AGORA_PROD_APP_ID";

    public static String getAppId() {
        if (CYApplication.releaseType.equals("dev")) {
            return DEV_APP_ID;
        }
        return PROD_APP_ID;
    }

}
