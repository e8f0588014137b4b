/*
 * Response wrapping one Staff record; its accountId is a primitive long, so it reads 0 rather than
 * null when missing.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;

public class StaffResponse extends CommonResponse{
    public Staff data;

    public static class Staff{
        public long accountId;
        public String nickname;
        public String txUserId;
        public String account;
    }
}
