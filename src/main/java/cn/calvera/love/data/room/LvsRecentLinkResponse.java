/*
 * Response wrapping Recent, which holds two lists of the same RecentyLink record type,
 * recentHonoredGuests and recentVisitors.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class LvsRecentLinkResponse extends CommonResponse{

    public Recent data;

    public static class Recent{
        public List<RecentyLink> recentHonoredGuests;
        public List<RecentyLink> recentVisitors;
    }

    public static class RecentyLink {
        public Long accountId;
        public String nickname;
        public String avatar;
        public String txUserId;
        /**
         * status is plain text, so any check on it compares strings.
         */
        public String status;
    }
}
