/*
 * Income history entries, each with profit, its type, start time, gift type and a duration counted
 * in minutes.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class IncomeRecordResponse extends CommonResponse {

    public List<Income> data;

    public static class Income {
        public String profit;
        public String profitType;
        public String startTime;
        public String giftType;
        public int duration; // 分钟
    }
}
