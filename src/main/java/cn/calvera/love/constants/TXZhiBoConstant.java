/*
 * Builds live stream ids and pull addresses from a user id, and holds fixed codes for anchor
 * commands, beauty filter levels and room positions. A stream id is TX_LIVE_SDK_APP_ID, an
 * underscore and the user id. The mixed id appends _mixed_out, and a pull address puts the pull
 * host before the id and .flv after it.
 */
package cn.calvera.love.constants;

public class TXZhiBoConstant {

    public static final String DEFAULT_PUSH_STEAM_HOST = "";
    public static final String DEFAULT_PULL_STEAM_HOST = "http://video.stream.example/live/";

    public static final int TX_LIVE_SDK_APP_ID = 1400244815;

    public static String getUserStreamId(String userId) {
        return TX_LIVE_SDK_APP_ID +"_" + userId;
    }

    public static String getRoomMixStreamId(String userId) {
        return getUserStreamId(userId) + "_mixed_out";
    }

    public static String getUserStreamPullUrl(String userId) {
        return DEFAULT_PULL_STEAM_HOST + getUserStreamId(userId) + ".flv";
    }

    public static String getRoomMixStreamPullUrl(String userId) {
        return DEFAULT_PULL_STEAM_HOST + getRoomMixStreamId(userId) + ".flv";
    }

    // 命令
    public static final int INVITE_JOIN_ANCHOR = 0;
    public static final int KICK_OUT_ANCHOR = 1;
    public static final int REJECT_ANCHOR = 1;
    public static final int ACCEPT_ANCHOR = 0;
    public static final int FORBID_SPEAK = 11; // 禁止发言
    public static final int KICK_AS_BLACKLIST = 12; // 踢出 登录黑名单 禁止登录 当前直播间
    public static final int REMOVE_FROM_BLACKLIST = 13; // 取消登陆黑名单

    // 美颜 滤镜配置

    public static final int BEAUTY_STYLE = 1;//美颜模式，0:光滑 1:自然

    /**
     * The three filter levels are all set to 9, the top of their 0 to 9 range, the same as
     * BEAUTY_COMMON_LEVEL.
     */
    public static final int RUDDINESS_LEVEL = 9;// 红润级别 0-9

    public static final int BEAUTY_LEVEL = 9;// 美颜（磨皮）级别 0-9

    public static final int WHITENESS_LEVEL = 9;// 美白级别 0-9

    public static final int ROOM_HOST = 0;
    public static final int ROOM_ANCHOR = 10; // 混流混音 特殊参数
    public static final int ROOM_ANCHOR_MALE = 1;
    public static final int ROOM_ANCHOR_FEMALE = 2;

    public static final int BEAUTY_COMMON_LEVEL= 9;// 美颜/美白/红润

}
