/*
 * Recharge history for an account, one Recharge per bill; amounts, status and all timestamps stay
 * strings as received, while num is the int count gained.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class RechargeRecordResponse extends CommonResponse {

    public List<Recharge> data;

    public static class Recharge {
        public Long accountId;
        public String billNo;
        public String amount;
        public int num; // 充值获得的数量（玫瑰或星币）
        public String channel;
        public String updateTime;
        public String createTime;
        public String deviceType;
        public String remark;
        public String finishTime;
        public String status;
        public String tradeNo;
    }
}
