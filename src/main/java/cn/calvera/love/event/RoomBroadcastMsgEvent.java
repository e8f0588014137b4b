/*
 * Carries the user id, the room id and sequence id, and the broadcast text. All are Strings taken
 * in that constructor order.
 */
package cn.calvera.love.event;

/**
 * 您在***的房间使用了[全麦广播]。
 */
public class RoomBroadcastMsgEvent {
    public String userTxId;
    public String roomId;
    public String sequenceId;
    public String broadcastMsg;

    public RoomBroadcastMsgEvent(String userTxId, String roomId, String sequenceId, String broadcastMsg) {
        this.userTxId = userTxId;
        this.roomId = roomId;
        this.sequenceId = sequenceId;
        this.broadcastMsg = broadcastMsg;
    }
}
