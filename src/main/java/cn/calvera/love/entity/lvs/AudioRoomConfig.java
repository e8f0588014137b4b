/*
 * Audio room settings: tag config, room type, background image and layout string.
 */
package cn.calvera.love.entity.lvs;

public class AudioRoomConfig {
    public int tagConfig;
    public int roomType;
    public String backgroundImage;
    public String anchorLayout;
}
