/*
 * Result of an avatar upload check, with the status in authResult and the usable url.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class UploadAvatarResponse extends CommonResponse {

    public UploadResult data;

    public static class UploadResult {
        // PROCESSING：正在检测(继续轮询)，SUCCESS：合规(直接使用url作为头像)，FAIL：违规(提示用户换图)
        public static final String SUCCESS = "SUCCESS";
        public static final String FAIL = "FAIL";
        public static final String PROCESSING = "PROCESSING";

        /**
         * Holds one of the three constants above as a parsed string, so compare it with equals,
         * not ==.
         */
        public String authResult;
        public String url; // 合规后可用的url，PROCESSING和FAIL状态下，无此属性
    }
}
