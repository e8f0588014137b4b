/*
 * One row of a conversation list: a user or group IM id, the last message text, an unread count,
 * and both a raw and a formatted update time. All fields are public and have no defaults beyond
 * zero and null.
 */
package cn.calvera.love.entity.chat;

public class MessageListItem {
    /**
     * Numeric type code, kept apart from typeName; nothing in this class keeps the two consistent.
     */
    public int type;
    // 消息类型 见 ConversationTypeConstant
    public String typeName;
    // 更新时间格式
    public String lastUpdateDateFormat;
    // 消息内容
    public String msg;
    // 未读消息数
    public int unreadNo;
    // 头像
    public String avatar;
    // 用户id
    public long accountId;
    // IM userId
    public String txUserId;
    // IM groupId 群组id
    public String txGroupId;
    // 最后更新时间
    public long lastUpdateDate;

    public MessageListItem() {
    }

    @Override
    public String toString() {
        // Prints every field except the raw lastUpdateDate. Strings are wrapped in single quotes
        // and a null prints as the word null, so a null msg shows as msg='null'.
        return "MessageListItem{" +
                "type=" + type +
                ", typeName='" + typeName + '\'' +
                ", lastUpdateDateFormat='" + lastUpdateDateFormat + '\'' +
                ", msg='" + msg + '\'' +
                ", unreadNo=" + unreadNo +
                ", avatar='" + avatar + '\'' +
                ", accountId=" + accountId +
                ", txUserId='" + txUserId + '\'' +
                ", txGroupId='" + txGroupId + '\'' +
                '}';
    }

}
