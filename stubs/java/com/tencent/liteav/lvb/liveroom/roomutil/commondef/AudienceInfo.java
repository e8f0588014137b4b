/*
 * Stand-in for the MLVB LiveRoom service (Tencent live-room sample code): a viewer entering or
 * leaving a room.
 */
package com.tencent.liteav.lvb.liveroom.roomutil.commondef;

/**
 * A viewer of a live room.
 */
public class AudienceInfo {
    public String userName;
}
