/*
 * Holds the room id, sequence id and close reason text. A receiver can match the closure to one
 * specific room session rather than just the room.
 */
package cn.calvera.love.event;

/**
 * 用户端收到房间被强制关闭推送的EventBus
 */
public class ForceCloseRoomEvent {
    public String roomId;
    public String sequenceId;
    public String closeReason;

    public ForceCloseRoomEvent(String roomId, String sequenceId, String closeReason) {
        this.roomId = roomId;
        this.sequenceId = sequenceId;
        this.closeReason = closeReason;
    }
}
