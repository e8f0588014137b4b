/*
 * Checks only the beautyChannel value and reads no config itself, so callers pass in the makeup
 * config's value.
 */
package cn.calvera.love.utils;

/**
 * Beauty (makeup) channel checks for the makeup config's beautyChannel: 0 off, 1 editable
 * makeup, 2 direct makeup.
 */
public class MakeupUtil {

    /**
     * Only the two makeup channels drive the third-party beauty filter; 0 and unknown values use
     * the built-in beauty style.
     */
    public static boolean isMakeupChannelSupported(int beautyChannel) {
        return beautyChannel == 1 || beautyChannel == 2;
    }
}
