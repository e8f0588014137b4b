package cn.calvera.love.entity.chat;

/**
 * Sender details carried by CustomIMMessage; vip and expired are int flags, not booleans.
 */
public class IMSenderInfo {
    public int expired;
    // vip 0 否 1 是
    public int vip;
    // 会员等级
    public int teamLevel;
    // 徽章 没有就是null
    public String badge;
    // 用户id
    public long accountId;
    // 用户昵称
    public String nickname;
    // 用户头像
    public String avatar;
    // rtc Uid
    public int rtcUid;
    // txUserId
    public String txUserId;
}
