/*
 * Response wrapping GuardRelInfo, which holds two parties side by side: one under guardId and the
 * guard-prefixed fields, the other under accountId and the plain fields, plus badge, level and
 * expired values.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class GuardRelationResponse extends CommonResponse{
    public GuardRelInfo data;

    public static class GuardRelInfo {
        public long guardId;
        public long accountId;
        public String nickname;
        public String avatar;
        public int sex;
        public String guardNickname;
        public String guardAvatar;
        public int guardSex;
        public String badge;
        public int currentLevel;
        public int expired;
    }
}
