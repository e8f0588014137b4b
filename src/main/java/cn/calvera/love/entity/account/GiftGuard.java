/*
 * Read-only entry of the guard ranking. Its fields are package-private and have no setters, so
 * nothing outside this package can change an entry once it is built.
 */
package cn.calvera.love.entity.account;

import java.io.Serializable;
import java.util.List;

/**
 * 守护榜条目：送礼者及其送出的礼物
 */
public class GiftGuard implements Serializable {
    long sourceId;//送礼者 accountId
    String nickName;
    String avatar;
    int sex;//1 男 2 女
    int total;//送出玫瑰总数
    List<GiftItem> gitUnits;//按礼物分的个数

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

    /**
     * Returns the list itself, not a copy, so changes to it show in this entry; it is null when
     * never set.
     */
    public List<GiftItem> getGitUnits() {
        return gitUnits;
    }
}
