/*
 * Pairs a user id string with an int forbid value.
 */
package cn.calvera.love.entity.lvs;

// 直播间禁言消息
public class ZhiBoForbidSpeakMsg {
    public String userID;
    public int forbid;
}
