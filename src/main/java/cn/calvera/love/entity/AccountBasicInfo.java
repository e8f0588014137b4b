/*
 * Holds the identity fields shared by the account types that extend it.
 */
package cn.calvera.love.entity;

/**
 * 基本用户信息
 */
public class AccountBasicInfo {
    public long accountId;
    public String avatar;
    public String nickname;
    public int rtcUid;
    public String txUserId;
}
