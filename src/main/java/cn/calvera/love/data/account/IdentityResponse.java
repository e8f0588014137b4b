/*
 * Identity verification data for an account: real name, ID card number and any rejection reason.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class IdentityResponse extends CommonResponse {

    public IdentityData data;

    public static class IdentityData {
        public String realname;
        public String idcard;
        public String rejectReason;
    }
}
