/*
 * Response wrapping HostRoomStatus; status is text, while roomType and sex are ints that read 0
 * when absent.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class HostRoomStatusResponse extends CommonResponse{

    public HostRoomStatus data;

    public static class HostRoomStatus {
        public String status;
        public String roomId;
        public String nickname;
        public int sex;
        public int roomType;
    }

}
