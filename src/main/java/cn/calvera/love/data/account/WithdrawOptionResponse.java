/*
 * Response whose data lists the available withdrawal options as WithdrawOptionInfo.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.account.WithdrawOptionInfo;

import java.util.List;

public class WithdrawOptionResponse extends CommonResponse {

    public List<WithdrawOptionInfo> data;
}
