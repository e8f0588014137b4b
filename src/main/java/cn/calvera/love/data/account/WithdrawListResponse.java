/*
 * Response whose data is a list of WithdrawList entries.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.account.WithdrawList;

import java.util.List;

public class WithdrawListResponse extends CommonResponse {

    public List<WithdrawList> data;
}
