package cn.calvera.love.event;

/**
 * The server says the user's avatar, nickname or VIP state changed.
 */
public class TxAvatarRequestEvent {
    public String userTxId;
    public String nickname;
    public String avatar;
    public boolean vip;

    public TxAvatarRequestEvent(String userTxId, String nickname, String avatar, boolean vip) {
        this.userTxId = userTxId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.vip = vip;
    }
}
