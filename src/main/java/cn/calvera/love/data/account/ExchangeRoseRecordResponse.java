/*
 * History of rose exchanges for an account, one Exchange per record, with amount and timestamps
 * kept as strings as received.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class ExchangeRoseRecordResponse extends CommonResponse {

    public List<Exchange> data;

    public static class Exchange {
        public Long id;
        public Long accountId; // 用户ID
        public Long roseNum; // 玫瑰礼物数量
        public String amount;
        public String deviceType;
        public String createTime;
        public String updateTime;
    }
}
