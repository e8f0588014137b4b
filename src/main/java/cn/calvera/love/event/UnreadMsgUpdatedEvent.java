package cn.calvera.love.event;

/**
 * The server says the unread chat message count of the user changed.
 */
public class UnreadMsgUpdatedEvent {
    public String userTxId;

    public UnreadMsgUpdatedEvent(String userTxId) {
        this.userTxId = userTxId;
    }
}
