package cn.calvera.love.entity.lvs;

/**
 * 腾讯聊天消息
 */
public class TXChatMessage {
    // 用户名
    public String userName;
    // 用户头像
    public String userAvatar;
    // 用户 IM txId
    public String txUserId;
    // 消息类型
    public String type;
    // 消息内容
    public String message;

}
