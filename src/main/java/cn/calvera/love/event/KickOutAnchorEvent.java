/*
 * Carries the kicked account id plus the host room id and room sequence id that identify the
 * session.
 */
package cn.calvera.love.event;

/**
 * 收到被主播踢出
 */
public class KickOutAnchorEvent {
    public long accountId;
    public String hostRoomId;
    public String roomSeqId;

    public KickOutAnchorEvent(long accountId, String hostRoomId, String roomSeqId) {
        this.accountId = accountId;
        this.hostRoomId = hostRoomId;
        this.roomSeqId = roomSeqId;
    }
}
