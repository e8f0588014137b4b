/*
 * List of blocked accounts from a response, each entry carrying the identity, avatar, age, sex,
 * place and height needed to show it.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class BlackListResponse extends CommonResponse {

    public List<BlackList> data;

    public static class BlackList {
        public long accountId;
        public String txUserId;
        public int age;
        public String avatar;
        public String nickname;
        public int sex;
        public String country;
        public String province;
        public String city;
        public int height;
    }
}
