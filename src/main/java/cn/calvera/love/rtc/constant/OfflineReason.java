/*
 * Three string constants, each equal to its own field name, used as labels for why a user went
 * offline.
 */
package cn.calvera.love.rtc.constant;

public class OfflineReason {

    public static final String USER_OFFLINE_QUIT = "USER_OFFLINE_QUIT";

    public static final String USER_OFFLINE_DROPPED = "USER_OFFLINE_DROPPED";

    public static final String USER_OFFLINE_BECOME_AUDIENCE = "USER_OFFLINE_BECOME_AUDIENCE";

}
