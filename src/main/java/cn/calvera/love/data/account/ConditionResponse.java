/*
 * Partner-search criteria saved for an account; minAge and maxAge are nullable Integers so an
 * unset bound stays null, while the int heights default to 0.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class ConditionResponse extends CommonResponse {

    public Condition data;

    public static class Condition {
        public Long accountId;
        public Integer minAge;
        public Integer maxAge;
        public int minHeight;
        public int maxHeight;
        public String province;
        public String city;
        public String country;
        public String minEducation; // 最低学历：JUNIOR("初中"),HIGH("高中"),TECHNICAL("大专"),BACHELOR("本科"),MASTER("硕士及以上")
        public String minIncome;
    }
}
