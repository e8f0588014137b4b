/*
 * Response whose data is a list of InviteMember records, each with a nullable Long accountId,
 * nickname, txUserId and avatar.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class InviteMemberResponse extends CommonResponse{

    public List<InviteMember> data;

    public static class InviteMember {
        public Long accountId;
        public String nickname;
        public String txUserId;
        public String avatar;
    }
}
