/*
 * Response whose data is the points awarded for signing in.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class EarnSignResponse extends CommonResponse {

    public long data; // 签到积分奖励
}
