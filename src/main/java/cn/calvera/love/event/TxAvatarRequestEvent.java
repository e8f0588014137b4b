/*
 * Plain event object carrying one user's refreshed profile. All fields are public and set once in
 * the constructor, so receivers read them directly.
 */
package cn.calvera.love.event;

/**
 * 用户信息更新（长连接推送类型12）：IM id 为 userTxId 的用户的昵称、头像和VIP状态
 */
public class TxAvatarRequestEvent {
    public String userTxId;
    public String nickname;
    public String avatar;
    public boolean vip;

    /**
     * Carries the new nickname, avatar and vip flag of the user given by userTxId.
     */
    public TxAvatarRequestEvent(String userTxId, String nickname, String avatar, boolean vip) {
        this.userTxId = userTxId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.vip = vip;
    }
}
