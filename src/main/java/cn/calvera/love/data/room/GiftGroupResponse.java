/*
 * Response whose data is a list of GiftGroupData groups, each listing Group entries that pair a
 * giftId with a level.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class GiftGroupResponse extends CommonResponse{

    public List<GiftGroupData> data;

    public static class GiftGroupData{
        public int groupId;
        public String title;
        public List<Group> giftList;
    }

    public static class Group{
        public int giftId;
        public int level;
    }

}
