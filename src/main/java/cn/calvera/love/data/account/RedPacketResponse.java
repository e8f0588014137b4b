/*
 * Response whose data is a single RedPacketData.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.account.RedPacketData;

public class RedPacketResponse extends CommonResponse {

    public RedPacketData data;
}
