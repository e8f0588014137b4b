/*
 * App-wide settings: limits, links, payment channels, beauty options and a set of call fees split
 * by room kind and sex. Each fee field except the two union audio ones starts at -1, so a -1 shows
 * the value was never assigned, which can be told apart from a real fee of 0.
 */
package cn.calvera.love.entity.config;

import java.util.List;

public class GlobalConfig {
    /**
     * Starts at 5 rather than 0, so it keeps that value when never overwritten.
     */
    public int beautyConfig = 5;
    public String agencyH5Link;// 奖励政策H5链接
    public int androidExchangeRate;// 兑换率

    /**
     * minStaffId and maxStaffId are two separate longs; nothing here checks that the first is not
     * greater than the second.
     */
    public long minStaffId;
    public long maxStaffId;
    public List<String> payChannel;
    public int maxZoneImageSize;
    public int maxZoneVideoSize;
    public int maxZoneVideoDuration;
    public int beautyChannel;
    public UrlConfig appUrlsConfig;
    public String firstRewardLogo;
    /**
     * Unlike the fees below, these two start at 0, so an unset value cannot be told apart from a
     * fee of 0.
     */
    public int unionAudioMaleFee;
    public int unionAudioFemaleFee;
    public int publicVideoMaleFee = -1;
    public int publicVideoFemaleFee = -1;
    public int exclusiveVideoMaleFee = -1;
    public int exclusiveVideoFemaleFee = -1;
    public int sevenVideoMaleFee = -1;
    public int sevenVideoFemaleFee = -1;
    public int publicAudioMaleFee = -1;
    public int publicAudioFemaleFee = -1;
    public int exclusiveAudioMaleFee = -1;
    public int exclusiveAudioFemaleFee = -1;
    public int twoPublicVideoMaleFee = -1;
    public int twoPublicVideoFemaleFee = -1;
    public int twoExclusiveVideoMaleFee = -1;
    public int twoExclusiveVideoFemaleFee = -1;

    /**
     * Static nested holder of URL strings; its field names use snake_case, unlike the outer class.
     */
    public static class UrlConfig {
        // 邀请好友链接
        public String invite_register_url;
        // 房间分享链接
        public String room_share_url;
        // 邀请码链接
        public String activity_invite_url;
        // 文聊分享链接
        public String chat_share_url;
        // 服务协议
        public String protocol_url;
        // 隐私协议
        public String privacy_url;

        public UrlConfig() {
        }
    }

    public GlobalConfig() {
    }
}
