/*
 * Result of creating a zone post: a review tip and the created ZoneData.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class ZonePostResponse extends CommonResponse {

    public Message data;

    public static class Message {
        public String tip; // 审核提示：审核时间，审核中可能被屏蔽
        public ZoneData zone;
    }
}
