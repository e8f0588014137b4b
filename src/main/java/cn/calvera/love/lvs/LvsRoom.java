package cn.calvera.love.lvs;

/**
 * 播放或主播间
 */
public interface LvsRoom {

    /**
     * 房间是否可以被替换
     */
    boolean isRoomReplaceable();

    /**
     * 关闭房间
     */
    void closeRoom(CloseRoomCallback callback);

    /**
     * 主播间id
     */
    String getHostRoomId();
}
