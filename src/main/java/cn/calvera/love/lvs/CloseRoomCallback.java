/*
 * Passed to LvsRoom.closeRoom; finish receives a single boolean reopen flag.
 */
package cn.calvera.love.lvs;

/**
 * 关闭房间回调接口
 */
public interface CloseRoomCallback {
    void finish(boolean reopen);
}
