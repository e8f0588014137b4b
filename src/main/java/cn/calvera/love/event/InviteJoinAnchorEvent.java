/*
 * Names the invited audience member and the room by their String ids, both set at construction.
 */
package cn.calvera.love.event;

/**
 * 主播要求某个观众连麦的Event
 */
public class InviteJoinAnchorEvent {
    public String txAudienceId;
    public String roomId;

    public InviteJoinAnchorEvent(String txAudienceId, String roomId) {
        this.txAudienceId = txAudienceId;
        this.roomId = roomId;
    }
}
