package cn.calvera.love.entity.chat;

/**
 * 赠送礼物消息
 */
public class ChatGiftMessage {
    // 消息类型
    public String type;
    // 用户id
    public String memberId;
    // 用户昵称
    public String nickname;
    // 用户性别
    public int sex;
    // 用户头像
    public String avatar;
    // 礼物类型 1小花 2一生一世
    public String giftType;
    // 来自哪个页面
    public String fromId;
}
