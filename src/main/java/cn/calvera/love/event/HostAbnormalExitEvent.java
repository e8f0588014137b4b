/*
 * Identifies the affected room session by room id plus room sequence id, both set at construction.
 */
package cn.calvera.love.event;

/**
 * 主播端异常退出
 */
public class HostAbnormalExitEvent {
    public String roomId;
    public String roomSeqId;

    public HostAbnormalExitEvent(String roomId, String roomSeqId) {
        this.roomId = roomId;
        this.roomSeqId = roomSeqId;
    }
}
