/*
 * Response wrapping one int status, which starts at -100 rather than 0 when constructed with new.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;

public class GroupMemberStatusResponse extends CommonResponse {

    public GroupMemberStatus data;

    public static class GroupMemberStatus {
        public int status = -100;
    }
}
