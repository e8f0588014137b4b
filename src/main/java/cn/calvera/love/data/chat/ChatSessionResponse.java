/*
 * Response wrapping a nested ChatSession of counters in data.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;

public class ChatSessionResponse extends CommonResponse{
    public ChatSession data;

    public static class ChatSession {
        /**
         * Boxed Long, so it can be null where the int fields read 0.
         */
        public Long restChatNum;
        public int restFriendCard;
        public int rose;
    }
}
