/*
 * Holds a gift count and unit for display in the room, and caps the count that is shown.
 */
package cn.calvera.love.entity.account;

import java.io.Serializable;

/**
 * 房间礼物显示条目
 */
public class GiftItem implements Serializable {
    int count;//个数
    String giftUnit;

    public String getGiftUnit() {
        return giftUnit;
    }

    public void setGiftUnit(String giftUnit) {
        this.giftUnit = giftUnit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLimitCount() {
        // Counts above 99 show as "99+"; 99 shows as "99", and zero or negative counts show as
        // their plain number.
        if (count > 99) {
            return "99+";
        } else {
            return count + "";
        }

    }
}
