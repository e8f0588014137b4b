/*
 * Extends CommonResponse with one TeamInfo payload that holds team profile fields, level and
 * intimacy ints, and a members list of AvatarBasicDTO profiles.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class TeamInfoResponse extends CommonResponse {

    public TeamInfo data;

    public static class TeamInfo {
        public long accountId;
        public long count;
        public String avatar;
        public String badge;
        public String name; //Team名
        public String announcement; // 公告
        public int status;
        public int maxLevel;
        public int currentLevel;
        public int currentIntiMarcy;
        public int currentLevelMaxIntimacy;
        public int currentLevelMinIntimacy;
        public List<AvatarBasicDTO> members;
    }

    /**
     * A smaller profile than InviteMemberInfo: it has no rtcUid, and its boolean is named vipb
     * rather than vip.
     */
    public static class AvatarBasicDTO {
        public long accountId;
        public String nickname;
        public String txUserId;
        public String avatar;
        public int sex;
        public boolean vipb;
    }
}
