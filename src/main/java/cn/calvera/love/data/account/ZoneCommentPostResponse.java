/*
 * Result of posting a comment: a review tip and the created CommentData.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class ZoneCommentPostResponse extends CommonResponse {

    public Message data;

    public static class Message {
        public String tip; // 审核提示：审核时间，审核中可能被屏蔽
        public CommentData comment;
    }
}
