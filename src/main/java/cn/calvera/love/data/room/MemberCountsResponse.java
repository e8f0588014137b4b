/*
 * Response wrapping three int totals for audience, blacklist and guests, each of which reads 0
 * when absent.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class MemberCountsResponse extends CommonResponse{

    public MemberCounts data;

    public static class MemberCounts{
        public int audienceTotal;
        public int blackListTotal;
        public int guestTotal;
    }
}
