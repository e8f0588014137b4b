/*
 * Response wrapping MemberBadge, made of a badge string plus expired, teamMember, maxLevel and
 * intimacyLevel ints, each of which reads 0 when absent.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class MemberBadgeResponse extends CommonResponse {

    public MemberBadge data;

    public static class MemberBadge {
        public String badge;
        public int expired;
        public int teamMember;
        public int maxLevel;
        public int intimacyLevel;
    }
}
