/*
 * Separates the exclusive room types from the public ones; every other type, including 8, counts
 * as not private.
 */
package cn.calvera.love.utils;

public class LvsRoomUtil {

    /**
     * Private (专属) rooms are entered on request: type 2 (video), 5 (audio) and 7 (two anchors).
     */
    public static boolean isPrivateRoom(int roomType) {
        return roomType == 2 || roomType == 5 || roomType == 7;
    }
}
