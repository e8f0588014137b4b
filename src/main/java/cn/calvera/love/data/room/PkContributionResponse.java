/*
 * Extends CommonResponse with a data map from string keys to lists of PkContribution entries, each
 * holding one account's profile fields and a roseNum count.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;
import java.util.Map;

public class PkContributionResponse extends CommonResponse {

    public Map<String, List<PkContribution>> data;

    public static class PkContribution {
        public long accountId;
        public String avatar;
        public int sex;
        public boolean vip;
        public String nickname;
        public int roseNum;
    }
}
