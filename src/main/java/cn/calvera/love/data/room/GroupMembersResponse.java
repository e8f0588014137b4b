/*
 * Response whose data is a list of GroupMembers records.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class GroupMembersResponse extends CommonResponse{

    public List<GroupMembers> data;

    public static class GroupMembers{
        public Long accountId;
        public String nickName;
        public String txUserId;
        public String avatar;
        /**
         * Named isOwner, unlike the owner field in GroupMemberResponse and GroupListResponse.
         */
        public boolean isOwner;
    }
}
