/*
 * Stand-in for the MLVB LiveRoom service (Tencent live-room sample code): an anchor (a user
 * pushing a stream) in a room.
 */
package com.tencent.liteav.lvb.liveroom.roomutil.commondef;

/**
 * An anchor in a live room.
 */
public class AnchorInfo {
    public String userID;
    public String userName;
    public String userAvatar;
    /**
     * Low-latency play URL of the anchor's stream; null when not known.
     */
    public String accelerateURL;

    public AnchorInfo() {
    }

    public AnchorInfo(String userID, String userName, String userAvatar, String accelerateURL) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.accelerateURL = accelerateURL;
    }
}
