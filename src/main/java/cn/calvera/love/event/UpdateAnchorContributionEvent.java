package cn.calvera.love.event;

/**
 * 房间贡献榜更新的Event
 */
public class UpdateAnchorContributionEvent {
    public String roomId;
    public String roomSeqId;
    public String contributionDetails;

    /**
     * contributionDetails is passed on as unparsed JSON text (a list of AnchorContributionDetail).
     */
    public UpdateAnchorContributionEvent(String roomId, String roomSeqId, String contributionDetails) {
        this.roomId = roomId;
        this.roomSeqId = roomSeqId;
        this.contributionDetails = contributionDetails;
    }
}
