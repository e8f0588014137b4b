/*
 * Join request read by joinRtcRoom, where joinerId is narrowed to an int uid.
 */
package cn.calvera.love.rtc.entity;

public class RtcJoinRoomParam {

    public String roomId;

    public String roomToken;

    public String roomDesc;

    public long joinerId;

    public int roleType;

}
