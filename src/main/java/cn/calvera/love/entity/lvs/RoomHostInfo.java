/*
 * Host name, avatar and sex, room ids, group number, room type and a watermark text for one room.
 */
package cn.calvera.love.entity.lvs;

public class RoomHostInfo {
    public String hostNickName;
    public String hostAvatar;
    public String roomSeqId;
    public String hostRoomId;
    public String watermark;// 防录屏水印
    public String hostGroupNo;
    public int hostSex;
    public int roomType;
}
