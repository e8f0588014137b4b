/*
 * Stand-in for UMeng share (com.umeng.socialize, WeChat share and sign-in): the platforms the app
 * shares to and signs in with.
 */
package com.umeng.socialize.bean;

/**
 * Only the two WeChat targets; UMeng's enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    /** A WeChat chat. */
    WEIXIN,
    /** WeChat Moments. */
    WEIXIN_CIRCLE
}
