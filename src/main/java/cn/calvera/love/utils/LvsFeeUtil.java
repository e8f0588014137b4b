/*
 * Maps a room type to one fee field. Host fees come from the LvsHostFeeCache config, and mic fees
 * come from the cached GlobalConfig, chosen by the account's sex. Both methods read the caches on
 * every call and keep nothing, so a result always follows the latest cached config.
 */
package cn.calvera.love.utils;

import cn.calvera.love.data.CacheData;
import cn.calvera.love.data.LvsHostFeeCache;
import cn.calvera.love.entity.AccountInfo;
import cn.calvera.love.entity.LvsHostFeeConfig;
import cn.calvera.love.entity.config.GlobalConfig;

/**
 * Room fees of the current account, in roses, per room type: 1 three-person public video,
 * 2 three-person exclusive video, 3 seven-person public video, 4 public audio, 5 exclusive
 * audio, 6 two-person public video, 7 two-person exclusive video, 8 union audio.
 * -1 means the fee is unknown (no config yet, or a room type without that fee); 0 is free.
 */
public class LvsFeeUtil {

    /**
     * Hourly fee for opening a room of this type, from the account's host fee config.
     */
    public static int getAccountHostFee(int roomType) {
        LvsHostFeeConfig config = LvsHostFeeCache.getInstance().getLvsHostFeeConfig();
        if (config == null) {
            return -1;
        }
        // Type 8 has no host fee field, so it falls to the default case. For example,
        // getAccountHostFee(8) is -1 while getAccountAnchorFee(8) can return a real fee.
        switch (roomType) {
            case 1:
                return config.publicVideoHostFee;
            case 2:
                return config.exclusiveVideoHostFee;
            case 3:
                return config.sevenVideoHostFee;
            case 4:
                return config.publicAudioHostFee;
            case 5:
                return config.exclusiveAudioHostFee;
            case 6:
                return config.twoPublicVideoHostFee;
            case 7:
                return config.twoExclusiveVideoHostFee;
            default:
                return -1;
        }
    }

    /**
     * Fee for going on the mic in a room of this type, from the global config, taking the male
     * fee for sex 1 and the female fee for sex 2.
     */
    public static int getAccountAnchorFee(int roomType) {
        GlobalConfig config = CacheData.getInstance().getConfig();
        AccountInfo accountInfo = CacheData.getInstance().getAccountInfo();
        // Both the config and the account are needed, and either one missing makes the fee
        // unknown.
        if (config == null || accountInfo == null) {
            return -1;
        }
        // Sex 1 picks the male fields and sex 2 the female fields. Any other value returns -1
        // before the room type is looked at.
        boolean male;
        if (accountInfo.sex == 1) {
            male = true;
        } else if (accountInfo.sex == 2) {
            male = false;
        } else {
            return -1;
        }
        // Each case picks the male or female field of the same room kind. For example, type 4 for
        // an account with sex 2 returns publicAudioFemaleFee.
        switch (roomType) {
            case 1:
                return male ? config.publicVideoMaleFee : config.publicVideoFemaleFee;
            case 2:
                return male ? config.exclusiveVideoMaleFee : config.exclusiveVideoFemaleFee;
            case 3:
                return male ? config.sevenVideoMaleFee : config.sevenVideoFemaleFee;
            case 4:
                return male ? config.publicAudioMaleFee : config.publicAudioFemaleFee;
            case 5:
                return male ? config.exclusiveAudioMaleFee : config.exclusiveAudioFemaleFee;
            case 6:
                return male ? config.twoPublicVideoMaleFee : config.twoPublicVideoFemaleFee;
            case 7:
                return male ? config.twoExclusiveVideoMaleFee : config.twoExclusiveVideoFemaleFee;
            case 8:
                return male ? config.unionAudioMaleFee : config.unionAudioFemaleFee;
            default:
                return -1;
        }
    }
}
