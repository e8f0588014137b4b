/*
 * Stand-in for the MLVB LiveRoom service (Tencent live-room sample code): the beauty values the
 * app hands to the pusher's third-party beauty filter.
 */
package com.tencent.liteav.lvb.liveroom;

/**
 * Intensities of the third-party beauty filter, as computed by the app's makeup settings.
 */
public class ThirdPartyMakeupConfig {
    public int smoothVal;
    public int bigEyeVal;
    public int slimFaceVal;
    public int whiteVal;
    public int saturationVal;
}
