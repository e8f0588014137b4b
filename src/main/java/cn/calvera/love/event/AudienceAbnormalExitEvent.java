/*
 * Carries the room id, room sequence id, audience id and RTC uid that identify the exited session,
 * all set once by the constructor. rtcUid is a long here, while AnchorRequestResponseEvent keeps
 * hostRtcUid as an int.
 */
package cn.calvera.love.event;

/**
 * 观众端异常退出
 */
public class AudienceAbnormalExitEvent {
    public String roomId;
    public String roomSeqId;
    public String txAudienceId;
    public long rtcUid;

    public AudienceAbnormalExitEvent(String roomId, String roomSeqId, String txAudienceId, long rtcUid) {
        this.roomId = roomId;
        this.roomSeqId = roomSeqId;
        this.txAudienceId = txAudienceId;
        this.rtcUid = rtcUid;
    }
}
