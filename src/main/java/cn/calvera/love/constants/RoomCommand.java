/*
 * Room command names; the kick command's text equals its field name.
 */
package cn.calvera.love.constants;

public class RoomCommand {


        public static final String KICK_OUT_ANCHOR = "KICK_OUT_ANCHOR";
}
