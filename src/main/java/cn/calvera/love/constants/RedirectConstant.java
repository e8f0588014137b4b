package cn.calvera.love.constants;

/**
 *
 * 跳转常量
 *
 */
public class RedirectConstant {

        /**
         * 随便逛逛 voice 房
         */
        public static final String AUDIO_ROOM_LIST = "AUDIO_ROOM_LIST";


        /**
         * 消息 主页
         */
        public static final String CHAT_TAB = "CHAT_TAB";

        /**
         * 随便逛逛 video 房
         */
        public static final String VIDEO_ROOM_LIST = "VIDEO_ROOM_LIST";

        /**
         * 跳转帖子列表
         */
        public static final String POST_LIST_TAB = "POST_LIST_TAB";

        /**
         * 随便逛逛 more
         */
        public static final String RECOMMEND_PEOPLE_LIST = "RECOMMEND_PEOPLE_LIST";


        /**
         * 跳转 —实名认证(对应服务端跳转类型)
         */
        public static final String REAL_NAME_CERT = "REAL_NAME_CERT";


        /**
         * 跳转 —身份认证(对应服务端跳转类型)
         */
        public static final String ID_CERT = "ID_CERT";


        /**
         * 跳转 —充值首页(对应服务端跳转类型)
         */
        public static final String RECHARGE = "RECHARGE";

        /**
         * 跳转到 —我的tab
         */
        public static final String MY_TAB = "MY_TAB";

        /**
         * 跳转到 添加帖子
         */
        public static final String ADD_POST = "ADD_POST";


        /**
         * 跳转到 上传头像
         */
        public static final String UPLOAD_AVATAR = "UPLOAD_AVATAR";


        /**
         * 跳转到 完整账户信息
         */
        public static final String FULFILL_ACCOUNT_INFO = "FULFILL_ACCOUNT_INFO";

        /**
         * 跳转到添加标签编辑界面
         */
        public static final String FULFILL_SELF_TAGS = "FULFILL_SELF_TAGS";


        /**
         * 跳转到申请加好友条件支出
         */
        public static final String APPLY_FRIEND_CONDITION = "APPLY_FRIEND_CONDITION";


        /**
         * 跳转到H5
         */
        public static final String H5 = "H5";

}
