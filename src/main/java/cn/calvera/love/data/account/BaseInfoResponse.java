/*
 * Basic profile fields of one account, as returned in data, covering appearance, education,
 * income, living preferences and friendship purpose.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class BaseInfoResponse extends CommonResponse {

    public BaseInfo data;

    public static class BaseInfo {
        public long accountId;
        public String account;
        public int sex;
        public String nickname;
        public int age;
        public String birthday;
        public int height; // 身高（cm）
        public String education; // 学历 ENUM('', 'JUNIOR','HIGH','TECHNICAL','BACHELOR','MASTER')
        public String income; // 个人收入范围
        /**
         * A nullable Integer, so an absent value stays null instead of reading as 0, which would
         * mean 未婚; the String-based getMaritalName cannot take it directly.
         */
        public Integer maritalStatus; // '未婚:0|已婚:1|离异:2|丧偶:3',
        public Integer liveTogether; // 能否与未婚异性同房 同房:1|不愿意同房:0
        public Integer cohabition; // 是否愿意同居: 愿意，不愿意，视具体情况
        public String occupation; // 职业
        public String friendship; // 交友目的
        public String bloodGroup; // 血型：Enum('A', 'B', 'O', 'AB')
        public List<String> charmingParts; // 魅力部位
        public String housingStatus; // 住房条件
    }
}
