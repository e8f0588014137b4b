/*
 * Wraps one ZoneData reference, stored as passed without copying.
 */
package cn.calvera.love.event;

import cn.calvera.love.data.account.ZoneData;

public class PostItemUpdatedEvent {
    public ZoneData zoneData;

    public PostItemUpdatedEvent(ZoneData zoneData) {
        this.zoneData = zoneData;
    }
}
