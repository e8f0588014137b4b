/*
 * Callback carrying gift info, a string user id, the receiver name and a flag for whether to add a
 * friend.
 */
package cn.calvera.love.listener;

import cn.calvera.love.entity.GiftInfo;

public interface NeedSendGiftListener {

    void onNeedSendGift(GiftInfo giftInfo, String userId, String receiverName,
                        boolean needAddFriend);
}
