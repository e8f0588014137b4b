/*
 * List of related accounts, each with profile basics, a numeric relationType and matchMakerType as
 * a string.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class RelationShipResponse extends CommonResponse {

    public List<RelationShip> data;

    public static class RelationShip {
        public long accountId; // 用户ID
        public String nickname;
        public String avatar;
        public int age;
        public String province;
        public String city;
        public int height; // 身高（cm）
        public int relationType;
        public String matchMakerType; // 是否是认证媒婆
    }
}
