package cn.calvera.love.entity.account;

import java.io.Serializable;
import java.util.List;

/**
 * 守护者: one entry of an account's guard ranking, the account that sent it the most roses, with
 * the gifts it sent.
 */
public class GiftGuard implements Serializable {
    long sourceId;//守护者的accountId
    String nickName;
    String avatar;
    int sex;
    int total;//赠送的玫瑰总数
    List<GiftItem> gitUnits;//赠送的礼物

    public long getSourceId() {
        return sourceId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getTotal() {
        return total;
    }

    public List<GiftItem> getGitUnits() {
        return gitUnits;
    }
}
