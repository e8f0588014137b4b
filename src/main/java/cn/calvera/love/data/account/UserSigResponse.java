/*
 * Signing credentials from a response: a userSig plus rtcToken for joining a room.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class UserSigResponse extends CommonResponse {

    public UserSig data;

    public static class UserSig {
        public String userSig;
        public String rtcToken; // 声网RtcEngineToken，用于加入房间
    }
}
