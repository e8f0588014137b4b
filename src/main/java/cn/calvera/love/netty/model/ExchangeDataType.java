/*
 * Integer type codes, held as public static constants with no behavior, for tagging exchanged data
 * such as requests, heartbeats, room notices and PK events. The numbering is not contiguous, so
 * code that switches on these values should match exact constants rather than ranges.
 */
package cn.calvera.love.netty.model;

public class ExchangeDataType {
    /**
     * Codes 1, 2 and 4 have no inline note, and the value 3 is not assigned in this class.
     */
    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_REGISTER = 4;
    public static final int TYPE_ONLINE_HEARTBEAT = 5; // 客户端触发发送心跳包，服务器接收消息的时候根据接收方的uid将回复信息回传
    public static final int TYPE_ROOM_HEARTBEAT = 6; // 客户端触发发送房间心跳，服务器根据指定的房间号，发送该房间内成员的信息给这一批用户
    public static final int TYPE_NOTICE_INVITE = 7; // 主播邀请相关触发
    public static final int TYPE_MIC_REQUEST_COUNT = 8; // 当前直播间内举手的人
    public static final int TYPE_APPROVE_REQUEST = 9; // 申请上麦审批（同意或者拒绝）
    public static final int TYPE_REFETCH_MIC = 10; // 重新拉取准备上麦的用户信息
    public static final int TYPE_OFFLINE_NOTIFY = 11; // 用户下线
    public static final int TYPE_UPDATE_USER_INFO = 12; // 更新用户信息
    public static final int TYPE_FORCE_CLOSE_ROOM = 13; // 关闭房间
    public static final int TYPE_ROOM_BROADCAST_MSG = 14; // 直播间外观改变、礼物状态改变
    public static final int TYPE_RISK_USER_ALERT = 15; // 风控用户提醒
    public static final int TYPE_CHAT_UNREAD_UPDATED = 16; // 聊天消息未读数
    public static final int TYPE_FRIEND_ACTION_NOTIFY = 17; // 收到关注/取消关注用户通知
    public static final int TYPE_KICK_OUT_ANCHOR_NOTIFY = 18; // 踢掉了麦位上的人
    /**
     * Numbering jumps from 18 to 30, which leaves 19 through 29 unassigned here; codes 30 to 41
     * then follow in order.
     */
    public static final int TYPE_GIFT_UPDATE_NOTIFY = 30; // 全局性礼物更新通知
    public static final int TYPE_ROOM_ELEMENT_CHANGE_NOTIFY = 31; // 房间形象更新通知
    public static final int TYPE_GUARD_CHANGED_NOTIFY = 32; // 用户守护状态改变通知
    public static final int TYPE_HEAD_WEAR_CHANGED_NOTIFY = 33; // 佩戴头饰更换通知
    public static final int TYPE_CHAT_SESSION_NOTIFY = 34; // 收到会话检测变更
    public static final int TYPE_TEAM_LEVEL_NOTIFY = 35; // 收到的设置队长
    public static final int TYPE_RECOMMEND_ROOM_NOTIFY = 36; // 主播离开房间,推荐房间
    public static final int TYPE_UPDATE_ANCHOR_CONTRIBUTION_NOTIFY = 37; // 更新主播贡献
    public static final int TYPE_PK_INVITATION_NOTIFY = 38; // pk邀请
    public static final int TYPE_PK_RESPOND_INVITATION = 39; // 回复pk
    public static final int TYPE_PK_RESULT_NOTIFY = 40; // pk结果结果通知
    public static final int TYPE_PK_CONTRIBUTION_UPDATE_NOTIFY = 41; // pk贡献值更新通知
}
