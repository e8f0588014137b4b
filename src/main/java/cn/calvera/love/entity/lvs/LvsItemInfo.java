/*
 * One live room list entry: host profile, room id, display text and style, an optional guest, and
 * viewer avatars with a count.
 */
package cn.calvera.love.entity.lvs;

import cn.calvera.love.entity.AccountInfo;

import java.util.List;

public class LvsItemInfo {
    public String hostAvatar;
    public String roomDesc;
    public String roomId;
    public String hostNickname;
    public int hostSex;
    public long hostAccountId;
    // 中间文本
    public String popUp;
    // 房间logo
    public String logo;
    // 标签
    public String tag;
    // 背景色
    public int color;
    public int hostAge;
    //    房间类型：1公聊，2私密，3私聊
    public int roomType;
    // 标记
    public int specFlag = 1;
    /**
     * Left null unless assigned, so check it before use. The specFlag field above is the only
     * field here with a non-zero default, 1.
     */
    public AccountInfo guest;
    // 观众头像
    public List<String> guestAvatars;
    // 观众数量
    public int audienceNum;
    // 房间标题
    public String title;
    // 所在城市
    public String city;
}
