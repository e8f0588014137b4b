/*
 * Plain public-field holder pairing an account's profile with matchmaker fields; each side has its
 * own numeric id and IM user id.
 */
package cn.calvera.love.entity.chat;

public class AnchorRecordItem {
    public int age;
    public String city;
    public String province;
    public String updateFormat;
    public Long accountId;
    public String nickname;
    public String avatar;
    public String matchmakerTxUserId;
    public String txUserId;
    public String matchmakerAvatar;
    public Long matchmakerId;
    public int matchmakerSex;
}
