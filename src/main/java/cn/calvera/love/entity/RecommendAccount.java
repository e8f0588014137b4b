/*
 * Holds one recommended user: profile, distance, relationship and current room status.
 */
package cn.calvera.love.entity;

/**
 * 用来做推荐用户
 */

public class RecommendAccount {
    /**
     * This is a boxed Long, unlike the primitive id in the account types, so it is null when no id
     * was set.
     */
    public Long accountId;
    public String avatar;
    public String nickname;
    public int sex;
    public int age;
    public String province;
    public String city;
    public String county;
    public boolean vip;
    public double distance;
    public String friendship;
    public String currentStatus;//主播，用户状态
    public String roomId;//主播房间号
    public int roomType;
    public int hoseSex;//代表1V1主播的性别
    public boolean like;
    public String txUserId;
}
