/*
 * Value object describing one gift event for display. Its identity, as used by equals and
 * hashCode, is the triple of sender id, receiver id and gift type, so names, avatar and counter
 * may differ between equal entries. The fields are public and mutable, so changing one of the
 * three key fields while the object sits in a HashSet or HashMap makes it unreachable there.
 */
package cn.calvera.love.gift;

/**
 * A gift waiting to be shown in a gift panel: who sent which gift to whom, and how many times it
 * was sent in a row (counter).
 */
public class GiftShownInfo {
    // 赠送者 用户ID
    public String senderRtcUid;
    public String senderName;
    public String senderAvatar;
    // 接收者 用户ID
    public String receiverRtcUid;
    public String receiverName;
    // 礼物类型
    public String giftType;
    // 连送次数
    public int counter;

    /**
     * Leaves every field null and counter at 0; callers then set the fields directly.
     */
    public GiftShownInfo() {
    }

    public GiftShownInfo(String senderRtcUid, String senderName, String senderAvatar,
                         String receiverRtcUid, String receiverName, String giftType, int counter) {
        this.senderRtcUid = senderRtcUid;
        this.senderName = senderName;
        this.senderAvatar = senderAvatar;
        this.receiverRtcUid = receiverRtcUid;
        this.receiverName = receiverName;
        this.giftType = giftType;
        this.counter = counter;
    }

    /**
     * Two entries are the same gift when sender, receiver and gift type match, whatever the names,
     * avatars and counter say; the panels merge such entries into one combo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GiftShownInfo)) return false;
        GiftShownInfo that = (GiftShownInfo) o;
        return same(senderRtcUid, that.senderRtcUid)
                && same(receiverRtcUid, that.receiverRtcUid)
                && same(giftType, that.giftType);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, with each null counted as 0, so equal
        // entries always hash alike. For example, two entries that differ only in counter give the
        // same value.
        int result = senderRtcUid != null ? senderRtcUid.hashCode() : 0;
        result = 31 * result + (receiverRtcUid != null ? receiverRtcUid.hashCode() : 0);
        result = 31 * result + (giftType != null ? giftType.hashCode() : 0);
        return result;
    }

    private static boolean same(String a, String b) {
        // Null-safe equality: two nulls match, and null against a non-null value does not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // senderAvatar is not part of the text.
        return "GiftShownInfo{" +
                "senderRtcUid='" + senderRtcUid + '\'' +
                ", senderName='" + senderName + '\'' +
                ", receiverRtcUid='" + receiverRtcUid + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", giftType='" + giftType + '\'' +
                ", counter=" + counter +
                '}';
    }
}
