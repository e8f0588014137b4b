/*
 * Groups the app's shared codes into nested classes, each a small namespace of int or string
 * values that other code compares against. Most groups are plain value sets, and AccountStatus
 * alone adds a lookup from a status code to its name. The top-level fields hold the default avatar
 * resources, a post page size and timing limits for re-login, heartbeats, host fees and room
 * operations.
 */
package cn.calvera.love.constants;

import cn.calvera.love.R;

public class CommonConstant {

    // 环境类型
    public static class ReleaseType {
        /**
         * DEV has the same text as DispatchChannel.DEV.
         */
        public static final String DEV = "dev";
        public static final String PROD = "prod";
    }

    /**
     * 默认群聊头像，使用本地图片
     */
    public static final int DEFAULT_GROUP_AVATAR = R.mipmap.default_head_img;

    /**
     * 默认用户头像，使用本地图片
     */
    public static final int DEFAULT_USER_AVATAR = R.mipmap.default_head_img;

    // 聊天类型
    public static class ChatType {
        public static final int C2C = 1;
        public static final int GROUP = 2;
    }

    public static class Sex {
        public static final int MALE = 1;
        public static final int FEMALE = 2;
    }

    /**
     * Menu entry ids run from 0 to 6 with no gaps, one per chat menu action.
     */
    public static class MenuType {
        public static final int CHAT_FOLLOW = 0;
        public static final int CHAT_MUSIC = 1;
        public static final int CHAT_PHOTO = 2;
        public static final int CHAT_LAYOUT = 3;
        public static final int CHAT_CLOSE = 4;
        public static final int CHAT_ALBUM = 5;
        public static final int CHAT_BACKGROUND_MUSIC = 6;
    }

    /**
     * Repeats the first three RoomType codes, so a tab index of 1 to 3 equals the RoomType value
     * of the same room kind.
     */
    public static class RoomTabIndex {
        // 聊天室类型： 1、热房群聊 2、私密群聊 3、7人房
        public static final int NORMAL_ROOM = 1;
        public static final int PRIVATE_ROOM = 2;
        public static final int SEVEN_ANCHOR_ROOM = 3;
    }

    /**
     * Codes 4 to 8 extend the three kinds shared with RoomTabIndex with voice, two-anchor and
     * union rooms.
     */
    public static class RoomType {
        // 聊天室类型： 1、热房群聊 2、私密群聊 3、7人房
        public static final int NORMAL_ROOM = 1;
        public static final int PRIVATE_ROOM = 2;
        public static final int SEVEN_ANCHOR_ROOM = 3;
        public static final int VOICE_ROOM = 4;
        public static final int VOICE_PRIVATE_ROOM = 5;
        public static final int TWO_ANCHOR_PUBLIC_ROOM = 6;
        public static final int TWO_ANCHOR_PRIVATE_ROOM = 7;
        public static final int VOICE_UNION_ROOM = 8;
    }

    /**
     * The codes are separate values, not flags: mutual liking is 1314, not 11 + 12, so test them
     * with equality rather than with bit masks.
     */
    public static class LikeRelation {
        // 关系状态： 0、表示没有关系; 11、表示自己喜欢对方; 12、表示对方喜欢我; 1314、表示互相喜欢
        public static final int NA = 0;
        public static final int I_LIKE_OP = 11;
        public static final int OP_LIKE_ME = 12;
        public static final int LIKE_EACH_OTHER = 1314;
    }

    /**
     * Codes jump from 2 to 8, so only these six values carry a name here, and a plain range test
     * from NA to BOTH_SIDE_APPLY would also let 3 to 7 through.
     */
    public static class FriendRelation {

        public static final int NA = 0;
        public static final int SELF_APPLIED = 1;
        public static final int OTHER_SIDE_APPLIED = 2;
        public static final int REMOVE_FROM_BLACKLIST = 8;
        public static final int CONNECTED = 9;
        public static final int BOTH_SIDE_APPLY = 10;

    }

    // 账号状态
    public static class  AccountStatus {
       public static final int IDLE = 0;
       public static final int LIVE_AUDIENCE = 11;
       public static final int LIVE_ANCHOR = 12;
       public static final int LIVE_HOST = 13;

       /**
        * Maps a status code to its name: for example, 12 gives LIVE_ANCHOR. IDLE and every
        * unlisted code, such as 99, fall through to default and give IDLE, so the result is never
        * null. The three LIVE names match the strings in SyncStatusConstant.AudienceStatus.
        */
       public static String getDesc(int statusId){
           switch (statusId) {
               case LIVE_AUDIENCE:
                   return "LIVE_AUDIENCE";
               case LIVE_ANCHOR:
                   return "LIVE_ANCHOR";
               case LIVE_HOST:
                   return "LIVE_HOST";
               case IDLE:
               default:
                    return "IDLE";
           }
       }
    }


    public static class CertifyType {
        public static final String PROCESSING = "PROCESSING";   //认证待提交
        public static final String REVIEWING = "REVIEWING";   //认证审核中
        public static final String FAIL = "FAIL";   //认证失败
        public static final String SUCCESS = "SUCCESS";   //认证成功
        public static final String NON = "NON";   //无认证
    }

    public static class GiftNotifyType {
        public static final String GIFT_GROUP_UPDATE = "GIFT_GROUP_UPDATE"; // 更新礼物标签
        public static final String GIFT_SOURCE_UPDATE = "GIFT_SOURCE_UPDATE"; // 更新礼物资源
    }

    public static class BannerType {
        public static final String NATIVE = "NATIVE"; //原生页面跳转
        public static final String H5 = "H5";   //H5页面跳转
        public static final String MAIN = "MAIN"; //主页面跳转
        public static final String NA = "NA"; //无跳转
    }

    public static class Education {
        public static final String HIGH = "HIGH"; //中专，高中
        public static final String JUNIOR = "JUNIOR"; //大专
        public static final String TECHNICAL = "TECHNICAL";
        public static final String BACHELOR = "BACHELOR"; 	//本科
        public static final String MASTER = "MASTER"; 	//硕士，博士
    }

    public static class HouseStatus {
        public static final String OTHER = "OTHER";
        public static final String PURCHASED = "PURCHASED";
        public static final String RENTING = "RENTING";
        public static final String PARENT = "PARENT";
    }

    // 礼物 商品类型
    public static class ShopType {
        public static final String ANCHOR = "ANCHOR";
        public static final String ENTER_TEAM = "ENTER_TEAM";
        public static final String IM_GIFT = "IM_GIFT";
        public static final String ROOM_GIFT = "ROOM_GIFT";
        /**
         * The stored text is HEADWEAR, without the underscore in the field name, so match on this
         * constant and not on the field name's spelling.
         */
        public static final String HEAD_WEAR = "HEADWEAR";
        public static final String PRIVATE_ANCHOR = "PRIVATE_ANCHOR";
        public static final String PRIVATE_AUDIO_ANCHOR = "PRIVATE_AUDIO_ANCHOR";
        public static final String AUDIO_GIFT = "AUDIO_GIFT";



    }


    public static class ChatCustomMsgType {
        public static final String IM_SEND_GIFT = "IM_SEND_GIFT"; // 聊天室赠送礼物
        public static final String INVITE_TO_GROUP = "INVITE_TO_GROUP";   //主播邀请通知群发
        public static final String INVITE_TO_LVS = "INVITE_TO_LVS";    //邀约
        public static final String INVITE_TO_AUDIO_LVS = "INVITE_TO_AUDIO_LVS";    //听音邀约
        public static final String WARNING = "WARNING";   //警告玩家
    }


    /**
     * Unlike the upper-case groups, these unit names are camelCase strings, so comparisons must
     * keep that case.
     */
    public static class ShopUnitType {
        public static final String FREE_FRIEND_CARD = "freeFriendCard";
        public static final String FREE_DATING_CARD = "freeDatingCard";
    }


    // 帖子常量

    public static final int ZONE_POST_PAGE_SIZE = 10;


    // 心跳 重连 最大尝试次数

    public static final int RE_LOGIN_TECENT_MAX_TRY = 5;

    /**
     * Seconds between re-login tries; the try limit is RE_LOGIN_TECENT_MAX_TRY above.
     */
    public static final int RE_LOGIN_TECENT_INTERVAL_SECONDS = 2;

    /**
     * The account heartbeat comes every 60 seconds, twelve times less often than the 5-second room
     * heartbeat below.
     */
    public static final int ACCOUNT_STATUS_HEARTBEAT_SECONDS = 60;

    public static final int ROOM_HEARTBEAT_SECONDS = 5; // 房间心跳 5秒

    /**
     * Written as 60 * 60 = 3600; the reminder point below, 60 * 55 = 3300, lands 300 before the
     * end of this interval.
     */
    public static final int CHARGE_HOST_FEE_INTERVAL = 60 * 60;
    public static final int CHARGE_HOST_FEE_REMINDER_POINT  = 60 * 55; // 提醒时间点

    /**
     * Opening a room, entering one and joining as anchor each get the same 15-second limit, set by
     * three separate constants.
     */
    public static final int OPEN_ROOM_OPERATION_MAX_SECONDS = 15;

    public static final int ENTER_ROOM_OPERATION_MAX_SECONDS = 15;

    public static final int JOIN_ANCHOR_OPERATION_MAX_SECONDS = 15;

}
