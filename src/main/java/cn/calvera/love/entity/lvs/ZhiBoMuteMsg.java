/*
 * Pairs a user id string with an int mute value; it does not extend ZhiBoBaseMsg.
 */
package cn.calvera.love.entity.lvs;

/**
 * 房间内用户禁言消息
 */
public class ZhiBoMuteMsg {
    public String userID;
    public int mute;
}
