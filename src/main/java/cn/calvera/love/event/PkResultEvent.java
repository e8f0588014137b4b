/*
 * Carries the room id and sequence id with an int PK result code; none of them is checked here.
 */
package cn.calvera.love.event;

/**
 * 观众收到PK结果的Event
 */
public class PkResultEvent {
    public String roomId;
    public String roomSeqId;
    public int pkResult;

    public PkResultEvent(String roomId, String roomSeqId, int pkResult) {
        this.roomId = roomId;
        this.roomSeqId = roomSeqId;
        this.pkResult = pkResult;
    }
}
