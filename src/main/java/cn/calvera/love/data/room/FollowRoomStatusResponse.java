/*
 * Response wrapping one int relationType, which reads 0 when absent.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class FollowRoomStatusResponse extends CommonResponse {
    public FollowRoomStatus data;

    public static class FollowRoomStatus {
        public int relationType;
    }
}
