/*
 * Holds the receiver's name, avatar and RTC uid plus a flag for adding the receiver as a friend.
 */
package cn.calvera.love.event;

/**
 * 需要展示赠送礼物弹窗
 */
public class NeedShowGiftPanelEvent {
    public String receiverName;
    public String receiverAvatar;
    public String receiverRtcUid;
    /**
     * Starts false, so the no-arg constructor leaves it off while the three String fields stay
     * null.
     */
    public boolean needAddReceiverFriend = false;

    public NeedShowGiftPanelEvent() {
    }

    public NeedShowGiftPanelEvent(String receiverName, String receiverAvatar, String receiverRtcUid, boolean needAddReceiverFriend) {
        this.receiverName = receiverName;
        this.receiverAvatar = receiverAvatar;
        this.receiverRtcUid = receiverRtcUid;
        this.needAddReceiverFriend = needAddReceiverFriend;
    }
}
