/*
 * Result of exchanging roses: a rose count, the cashable amount as an exact BigDecimal, and
 * whether it succeeded.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.math.BigDecimal;

public class ExchangeResponse extends CommonResponse {

    public ExchangeRoseData data;

    public static class ExchangeRoseData {
        public int roseNum; // 玫瑰数量

        public BigDecimal cashableFee;
        public boolean exchangeSuccess;
    }
}
