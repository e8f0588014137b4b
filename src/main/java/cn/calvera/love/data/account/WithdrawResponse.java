/*
 * Withdrawal records, each with account name and number, amount, process status, timestamps, bill
 * number and ip, all strings except the ids.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class WithdrawResponse extends CommonResponse {

    public List<Withdraw> data;

    public static class Withdraw {
        public Long id;
        public Long accountId;
        public String accountName;
        public String amount;
        public String accountNumber;
        public String description;
        public String color;
        public String processStatus;
        public String updateTime;
        public String createTime;
        public String remark;
        public String message;
        public String billNo;
        public String ip;
        public String finishTime;
    }
}
