/*
 * Response carrying a single rechargeFirstly flag about the account's first recharge.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class FirstRechargeResponse extends CommonResponse {

    public FirstRecharge data;

    public static class FirstRecharge {
        public boolean rechargeFirstly;
    }
}
