/*
 * Identifies the room session by id and sequence id and carries the contribution details as an
 * unparsed String.
 */
package cn.calvera.love.event;

/**
 * 观众收到PK贡献更新的Event
 */
public class PkContributionEvent {
    public String roomId;
    public String roomSeqId;
    public String contributionDetails;

    public PkContributionEvent(String roomId, String roomSeqId, String contributionDetails) {
        this.roomId = roomId;
        this.roomSeqId = roomSeqId;
        this.contributionDetails = contributionDetails;
    }
}
