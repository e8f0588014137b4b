/*
 * Extends CommonResponse with a RoomStaffData payload whose own data field holds the RoomStaff
 * list, so callers read response.data.data.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class RoomStaffResponse extends CommonResponse {

    public RoomStaffData data;

    public static class RoomStaffData {

        public List<RoomStaff> data;

    }


    public static class RoomStaff {

        public long accountId;

        /**
         * Stored as int here, while PkInviteMemberResponse stores rtcUid as long.
         */
        public int rtcUid;

        public String txUserId;

        public String avatar;

        public String nickname;

        public int sex;

        public boolean vipb;

        public int roleType;

    }

}
