package cn.calvera.love.rtc.constant;

/**
 * <p>
 * IM 聊天类型
 * </p>
 */
public class RtcChatType {

    /**
     * Compared case-insensitively by TxIMServiceImpl; anything but GROUP is treated as C2C.
     */
    public final static String C2C = "C2C";

    public final static String GROUP = "GROUP";

}
