/*
 * Response wrapping InviteData, a pkId and an invitationExpireTime, both primitive longs that read
 * 0 when absent.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class InvitePkResponse extends CommonResponse {
    public InviteData data;

    public static class InviteData {
        public long pkId;
        public long invitationExpireTime;
    }
}
