/*
 * Carries only the affected user's String id, set at construction.
 */
package cn.calvera.love.event;

// 踢人下麦
public class RoomInnerKickOutAnchorEvent {
    public String txUserId;

    public RoomInnerKickOutAnchorEvent(String txUserId) {
        this.txUserId = txUserId;
    }
}
