/*
 * Response wrapping MyLevel, which mixes text titles and intimacy amounts with int levels and
 * bounds.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class MyLevelResponse extends CommonResponse {

    public MyLevel data;

    public static class MyLevel {
        public String liveIntimacy;
        public String signInTitle;
        public String liveTitle;
        public int todaySignIn;
        public int currentLevel;
        public int todayLive;
        public int expired;
        public String giftToIntimacy;
        public int maxLevel;
        /**
         * The current level's min and max intimacy are ints, while several other intimacy values
         * are strings, so comparing them requires parsing the strings first.
         */
        public int currentLevelMinIntimacy;
        public String signInIntimacy;
        public String teamBadge;
        public int currentIntiMarcy;
        public String giftTitle;
        public int currentLevelMaxIntimacy;
    }
}
