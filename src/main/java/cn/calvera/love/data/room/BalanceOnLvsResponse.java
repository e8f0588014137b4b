/*
 * Response carrying a single SingleBalance object in data.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.lvs.SingleBalance;

public class BalanceOnLvsResponse extends CommonResponse{
    public SingleBalance data;
}
