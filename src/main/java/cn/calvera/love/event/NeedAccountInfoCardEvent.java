/*
 * Carries a user id and a host room id. The no-arg constructor leaves both null for callers to
 * fill in.
 */
package cn.calvera.love.event;

public class NeedAccountInfoCardEvent {
    public String txUserId;
    public String hostRoomId;

    public NeedAccountInfoCardEvent() {
    }

    public NeedAccountInfoCardEvent(String txUserId, String hostRoomId) {
        this.txUserId = txUserId;
        this.hostRoomId = hostRoomId;
    }
}
