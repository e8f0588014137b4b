/*
 * Base shape of server replies: a numeric result code compared against the ErrCode values, plus
 * error and result message text. Subclasses add their own data.
 */
package cn.calvera.love.data;

public class CommonResponse {

    public int resultCode;
    public String errorMsg;
    public String resultMsg;

    public static class ErrCode {
        // 成功
        public static final int SUCCESS = 0;
        //好友已经添加了，还在继续添加好友，娶妻和入赘
        public static final int ALREADY_FRIEND_ADD_AGAIN_ERR = 503;
        //余额不足
        public static final int BALANCE_NOT_ENOUGH = 308;
        //未实名认证
        public static final int AUTHENTICATION = 310;
        //上级菜单未开启
        public static final int UPPER_MENU = 702;
    }
}
