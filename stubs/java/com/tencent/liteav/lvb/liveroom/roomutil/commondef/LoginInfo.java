/*
 * Stand-in for the MLVB LiveRoom service (Tencent live-room sample code): the identity the app
 * logs in to the live-room service with.
 */
package com.tencent.liteav.lvb.liveroom.roomutil.commondef;

/**
 * Login identity: the user id and signature come from the app's backend (account/usersig).
 */
public class LoginInfo {
    public long sdkAppID;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
}
