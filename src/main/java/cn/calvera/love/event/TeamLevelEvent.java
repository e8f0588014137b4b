/*
 * Pairs a host id with a target id, both longs, in that order.
 */
package cn.calvera.love.event;

public class TeamLevelEvent {
    public long hostId;
    public long targetId;

    public TeamLevelEvent(long hostId, long targetId) {
        this.hostId = hostId;
        this.targetId = targetId;
    }
}
