/*
 * Push message type names grouped in Type, each string equal to its field name. They cover room
 * recommendations, friend and anchor requests, and abnormal exits by a host or an audience member.
 */
package cn.calvera.love.constants;

public class PushMessageConstant {

    public static class Type {

        // 通知推荐直播间

        public static final String ROOM_RECOMMEND = "ROOM_RECOMMEND";

        // 好友请求

        public static final String ADD_FRIEND = "ADD_FRIEND";

        // 邀请加入直播间

        public static final String INVITE_JOIN_ANCHOR = "INVITE_JOIN_ANCHOR";


        // 主播申请请求响应（拒绝、同意）

        public static final String ANCHOR_REQUEST_RESPONSE = "ANCHOR_REQUEST_RESPONSE";


        // 主播申请请求数量通知

        public static final String ANCHOR_REQUEST_COUNT = "ANCHOR_REQUEST_COUNT";

        // 房主断开信号

        public static final String HOST_ABNORMAL_EXIT = "HOST_ABNORMAL_EXIT";


        // 听众断开

        public static final String AUDIENCE_ABNORMAL_EXIT = "AUDIENCE_ABNORMAL_EXIT";

    }



}
