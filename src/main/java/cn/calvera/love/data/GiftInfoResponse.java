/*
 * Reply whose data carries a list of GiftInfo.Gift, the type that GiftCache holds.
 */
package cn.calvera.love.data;

import cn.calvera.love.entity.GiftInfo;

import java.util.List;

public class GiftInfoResponse extends CommonResponse {
    public GiftData data;

    public static class GiftData {
        public List<GiftInfo.Gift> gift;
    }
}
