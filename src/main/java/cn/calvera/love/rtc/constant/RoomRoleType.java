/*
 * Integer role codes compared with RtcJoinRoomParam.roleType: 1 broadcaster, 2 audience.
 */
package cn.calvera.love.rtc.constant;

public class RoomRoleType {

    public static final int BROADCASTER = 1;

    public static final int AUDIENCE = 2;

}
