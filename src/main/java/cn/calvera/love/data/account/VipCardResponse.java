/*
 * VIP cards owned by an account, each with type, used flag, source, start time as a Long and end
 * time as a preformatted string.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class VipCardResponse extends CommonResponse {

    public List<Card> data;

    public static class Card {
        public long id;
        public long accountId; // 用户ID
        public int used; // 是否使用 0未使用 1已使用
        public String txUserId;
        public int cardType;
        public Long startTime;
        public String endTimeStr;
        public String source;
    }
}
