package cn.calvera.love.entity.chat;

/**
 * 邀请入群消息
 */
public class ChatInviteToGroupMessage {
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
    // 群组id
    public String groupId;
}
