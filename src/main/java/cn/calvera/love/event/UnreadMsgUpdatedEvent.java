/*
 * Event object that holds only the addressed IM id; receivers read the public field directly.
 */
package cn.calvera.love.event;

/**
 * 聊天消息未读数更新（长连接推送类型16），收到后重新拉取消息列表
 */
public class UnreadMsgUpdatedEvent {
    public String userTxId;

    /**
     * userTxId is the IM id the pushed update was addressed to.
     */
    public UnreadMsgUpdatedEvent(String userTxId) {
        this.userTxId = userTxId;
    }
}
