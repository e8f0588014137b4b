/*
 * Flat holder for the outcome of a PK invitation. It carries the PK id, room and sequence ids, and
 * the response type. It also holds four end times, named for the countdown, PK, result display and
 * penalty phases, and the PK room's ids with that host's avatar URL, name and id.
 */
package cn.calvera.love.event;

/**
 * 主播收到PK邀请处理结果的Event
 */
public class PkRespondInvitationEvent {
    public long pkId;
    public String roomId;
    public String roomSeqId;
    public int responseType;
    public long countdownEndTime;
    public long pkEndTime;
    public long resultShowEndTime;
    public long penaltyEndTime;

    public String pkRoomId;
    public String pkRoomSeqId;
    public String pkHostAccUrl;
    public String pkHostName;
    public String pkHostTxId;

    /**
     * The four end-time arguments are consecutive longs, so swapping two compiles but exchanges
     * their meanings. Nothing here converts or checks their unit or order.
     */
    public PkRespondInvitationEvent(long pkId, String roomId, String roomSeqId, int responseType, long countdownEndTime, long pkEndTime, long resultShowEndTime, long penaltyEndTime, String pkRoomId, String pkRoomSeqId, String pkHostAccUrl, String pkHostName, String pkHostTxId) {
        this.pkId = pkId;
        this.roomId = roomId;
        this.roomSeqId = roomSeqId;
        this.responseType = responseType;
        this.countdownEndTime = countdownEndTime;
        this.pkEndTime = pkEndTime;
        this.resultShowEndTime = resultShowEndTime;
        this.penaltyEndTime = penaltyEndTime;
        this.pkRoomId = pkRoomId;
        this.pkRoomSeqId = pkRoomSeqId;
        this.pkHostAccUrl = pkHostAccUrl;
        this.pkHostName = pkHostName;
        this.pkHostTxId = pkHostTxId;
    }
}
