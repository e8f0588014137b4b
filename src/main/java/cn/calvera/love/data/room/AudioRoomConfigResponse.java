/*
 * Response wrapping AudioRoomConfigInfo, made of two background strings and two int type values.
 * EnterRoomResponse carries the same two background fields.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class AudioRoomConfigResponse extends CommonResponse {
    public AudioRoomConfigInfo data;

    public static class AudioRoomConfigInfo{
        public String audioRoomBackgroundLayout;
        public String audioRoomBackgroundPic;
        public int audioRoomLastRoomType;
        public int audioRoomTagType;
    }
}
