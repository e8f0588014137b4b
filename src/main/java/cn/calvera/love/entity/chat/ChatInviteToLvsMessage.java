package cn.calvera.love.entity.chat;

/**
 * 邀请进入直播间消息
 */
public class ChatInviteToLvsMessage {
    // 消息类型
    public String type;
    // 主播昵称
    public String nickname;
    // 主播性别
    public int sex;
    // 主播头像
    public String avatar;
    // 主播直播间id
    public String hostRoomId;
    // 房间类型
    public int roomType;
}
