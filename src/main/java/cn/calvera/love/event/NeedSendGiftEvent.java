/*
 * Bundles one gift, the staff list that should receive it and two flags. One flag says whether to
 * add the receivers as friends, the other whether to send to every anchor.
 */
package cn.calvera.love.event;

import cn.calvera.love.data.room.RoomStaffResponse;
import cn.calvera.love.entity.GiftInfo;

import java.util.List;

/**
 * 需赠送礼物Event
 */
public class NeedSendGiftEvent {
    public GiftInfo.Gift giftInfo;
    /**
     * Stored as the reference passed in, without a copy, so later changes the caller makes to the
     * list show through this event.
     */
    public List<RoomStaffResponse.RoomStaff> receivers;
    public boolean needAddReceiverFriend;
    public boolean isSendAllAnchor;

    public NeedSendGiftEvent(GiftInfo.Gift giftInfo, List<RoomStaffResponse.RoomStaff> receivers, boolean needAddReceiverFriend, boolean isSendAllAnchor) {
        this.giftInfo = giftInfo;
        this.receivers = receivers;
        this.needAddReceiverFriend = needAddReceiverFriend;
        this.isSendAllAnchor = isSendAllAnchor;
    }
}
