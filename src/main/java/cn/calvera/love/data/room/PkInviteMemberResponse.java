/*
 * Extends CommonResponse with one InviteMember payload: a list of InviteMemberInfo profiles plus
 * an int pkEnable value.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

//邀请PK的用户
public class PkInviteMemberResponse extends CommonResponse {

    public InviteMember data;

    public static class InviteMember {
        public List<InviteMemberInfo> invitingList;
        public int pkEnable;
    }

    /**
     * Holds three separate identifiers for one member: accountId, rtcUid and txUserId.
     */
    public static class InviteMemberInfo {
        public long accountId;
        public long rtcUid;
        public String txUserId;
        public String avatar;
        public int sex;
        public boolean vip;
        public String nickname;
    }

}
