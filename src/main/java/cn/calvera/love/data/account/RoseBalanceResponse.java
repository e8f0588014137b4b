/*
 * Response whose data holds the account's current rose count.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class RoseBalanceResponse extends CommonResponse {

    public RoseBalance data;

    public static class RoseBalance {
        public int roseNum; // 玫瑰礼物数量
    }
}
