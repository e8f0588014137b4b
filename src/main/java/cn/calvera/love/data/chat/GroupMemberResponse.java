/*
 * Response whose data is a list of GroupMember profiles.
 */
package cn.calvera.love.data.chat;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class GroupMemberResponse extends CommonResponse {

    public List<GroupMember> data;

    public static class GroupMember {
        public int age;
        /**
         * accountId is a boxed Long and may be null, while age, height and sex read 0 when absent.
         */
        public Long accountId;
        public int height;
        public String txUserId;
        public String nickName;
        public String avatar;
        public int sex;
        public String province;
        public boolean vip;
        public boolean owner;
    }
}
