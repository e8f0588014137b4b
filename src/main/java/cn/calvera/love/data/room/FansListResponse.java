/*
 * Response wrapping FansData, a group header with badge, name, announcement and count, followed by
 * a list of MemberInfo entries.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class FansListResponse extends CommonResponse {

    public FansData data;

    public static class FansData {
        public long accountId;
        public String badge;
        public String name;
        public String avatar;
        public String announcement;
        /**
         * count is carried on its own and is not derived from the size of members.
         */
        public int count;
        public List<MemberInfo> members;
    }

    public static class MemberInfo {
        public String avatar;
        public String expireTime;
        public long accountId;
        public int currentLevel;
        public int expired;
        public String nickname;
        public int sex;
        /**
         * totalIntimacy is a long while currentLevel is an int; expireTime is kept as text.
         */
        public long totalIntimacy;
        public String txUserId;
        public boolean vip;
    }
}
