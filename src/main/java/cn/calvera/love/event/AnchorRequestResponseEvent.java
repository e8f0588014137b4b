/*
 * Flat data holder for a reply to an anchor invitation. It bundles the responding account and
 * audience ids, the room, the accept flag and reject reason, and the host's and room's display
 * details. The constructor takes seventeen values in declaration order and assigns each one
 * unchanged.
 */
package cn.calvera.love.event;

/**
 * 观众响应主播的上麦邀请
 */
public class AnchorRequestResponseEvent {
    public long accountId;
    public String txAudienceId;
    public String roomId;
    public int roomType;
    public boolean accepted;
    public String rejectReason;

    // hostInfo
    public int hostSex;
    public String hostNickname;
    public String hostGroupNo;
    public String hostAvatar;
    // roomInfo
    public String roomSeqId;
    public String watermark;
    public String backgroundImage;
    public String anchorLayout;
    // extends
    public long hostAccountId;
    public int hostRtcUid;
    public int hostMuteAudio;

    /**
     * Several neighbouring parameters share a type. Examples are the String runs and the int
     * hostRtcUid and hostMuteAudio, so a misordered call still compiles and silently stores values
     * in the wrong fields.
     */
    public AnchorRequestResponseEvent(long accountId, String txAudienceId, String roomId, int roomType, boolean accepted,String rejectReason, int hostSex, String hostNickname, String hostGroupNo, String hostAvatar, String roomSeqId, String watermark, String backgroundImage, String anchorLayout, long hostAccountId, int hostRtcUid, int hostMuteAudio) {
        this.accountId = accountId;
        this.txAudienceId = txAudienceId;
        this.roomId = roomId;
        this.roomType = roomType;
        this.accepted = accepted;
        this.rejectReason = rejectReason;

        this.hostSex = hostSex;
        this.hostNickname = hostNickname;
        this.hostGroupNo = hostGroupNo;
        this.hostAvatar = hostAvatar;

        this.roomSeqId = roomSeqId;
        this.watermark = watermark;
        this.backgroundImage = backgroundImage;
        this.anchorLayout = anchorLayout;

        this.hostAccountId = hostAccountId;
        this.hostRtcUid = hostRtcUid;
        this.hostMuteAudio = hostMuteAudio;
    }
}
