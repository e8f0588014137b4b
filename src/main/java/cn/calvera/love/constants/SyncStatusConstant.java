/*
 * Codes for state syncing: two int kinds that pick room or account sync, and three string groups
 * for room lifecycle, audience state and audience actions. Room state runs from pending to active
 * to destroyed.
 */
package cn.calvera.love.constants;

/**
 * 同步状态类型
 *
 */
public class SyncStatusConstant {

    /**
     * 同步房间状态
     */
    public static final int SYNC_ROOM_STATUS = 1 ;
    /**
     * 同步账号状态
     */
    public static final int SYNC_ACCOUNT_STATUS = 2 ;

    // 房间状态

    public static class RoomStatus {

        public static final String ROOM_PENDING = "ROOM_PENDING";
        public static final String ROOM_ACTIVE =  "ROOM_ACTIVE";
        public static final String ROOM_DESTROYED =  "ROOM_DESTROYED";

    }


    // 观众状态

    public static class AudienceStatus {

        public static final String WAITING_AUDIENCE_ENTER = "WAITING_AUDIENCE_ENTER";

        public static final String WAITING_AUDIENCE_RESPONSE = "WAITING_AUDIENCE_RESPONSE";

        public static final String WAITING_JOIN_ANCHOR = "WAITING_JOIN_ANCHOR";

        public static final String AUDIENCE_APPLYING_ANCHOR =  "AUDIENCE_APPLYING_ANCHOR";

        /**
         * The three LIVE strings match what CommonConstant.AccountStatus.getDesc returns for codes
         * 11, 12 and 13.
         */
        public static final String LIVE_AUDIENCE =  "LIVE_AUDIENCE";

        public static final String LIVE_ANCHOR =  "LIVE_ANCHOR";

        public static final String LIVE_HOST =  "LIVE_HOST";

    }


    // 观众行为状态

    public static class AudiencePostAction {

        public static final String ENTER_ROOM = "ENTER_ROOM";

        public static final String EXIT_ROOM = "EXIT_ROOM";

        public static final String JOIN_ANCHOR_CANCEL = "JOIN_ANCHOR_CANCEL";

        public static final String JOIN_ANCHOR_FAIL = "JOIN_ANCHOR_FAIL";

        public static final String JOIN_ANCHOR_SUCCESS = "JOIN_ANCHOR_SUCCESS";

        public static final String QUIT_ANCHOR = "QUIT_ANCHOR";

        /**
         * The text is MUTEAUDIO and UNMUTEAUDIO, with no underscore, unlike the field names and
         * the other actions.
         */
        public static final String MUTE_AUDIO = "MUTEAUDIO";

        public static final String UN_MUTE_AUDIO  = "UNMUTEAUDIO";

    }


}
