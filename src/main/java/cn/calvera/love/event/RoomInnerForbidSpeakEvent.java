/*
 * Pairs a user id with an int forbid value, both set at construction.
 */
package cn.calvera.love.event;

public class RoomInnerForbidSpeakEvent {
    public String txUserId;
    public int forbid;

    public RoomInnerForbidSpeakEvent(String txUserId, int forbid) {
        this.txUserId = txUserId;
        this.forbid = forbid;
    }
}
