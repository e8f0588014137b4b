/*
 * Each getter runs findGift, a linear scan over GiftCache's current gift list that compares type
 * strings, then reads one field from the match or returns a default. The first gift whose type
 * equals the argument wins, so a duplicate type later in the list is never seen. Nothing is cached
 * here, so every call scans the list again.
 */
package cn.calvera.love.gift;

import cn.calvera.love.data.GiftCache;
import cn.calvera.love.entity.GiftInfo;

/**
 * Looks up a gift's name, icon, animation and show type by its type in the cached gift list.
 * Unknown types give null (0 for the show type).
 */
public class GiftInfoUtil {

    private static GiftInfo.Gift findGift(String giftType) {
        // A null type would throw in the equals call below, so it is answered as not found; a gift
        // whose own type is null simply never matches.
        if (giftType == null) {
            return null;
        }
        for (GiftInfo.Gift gift : GiftCache.getInstance().getGiftItems()) {
            if (giftType.equals(gift.type)) {
                return gift;
            }
        }
        return null;
    }

    public static String getGiftName(String giftType) {
        GiftInfo.Gift gift = findGift(giftType);
        return gift == null ? null : gift.name;
    }

    /**
     * URL of the gift's icon.
     */
    public static String getGiftIconResource(String giftType) {
        GiftInfo.Gift gift = findGift(giftType);
        return gift == null ? null : gift.icon;
    }

    /**
     * URL of the gift's SVGA animation.
     */
    public static String getGiftAnimOnlineUrl(String giftType) {
        GiftInfo.Gift gift = findGift(giftType);
        return gift == null ? null : gift.animationUrl;
    }

    /**
     * 1 pins the animation to the bottom end, 2 crops it to fill the screen.
     */
    public static int getGiftShowType(String giftType) {
        GiftInfo.Gift gift = findGift(giftType);
        return gift == null ? 0 : gift.showType;
    }
}
