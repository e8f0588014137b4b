/*
 * Senders turn an AnchorInfo, with or without a seat, into JSON through ConvertUtil. Receivers
 * turn that JSON back into an AnchorInfo, a ZhiBoGiftInfo or a ZhiBoMuteMsg. Parsing never throws:
 * an empty message, or any exception while parsing, becomes null after a log line. formatTimerInfo
 * stands apart from the messages and only formats a count of seconds.
 */
package cn.calvera.love.utils;

import android.util.Log;

import cn.calvera.love.entity.lvs.AnchorInfoWithPosition;
import cn.calvera.love.entity.lvs.ZhiBoGiftInfo;
import cn.calvera.love.entity.lvs.ZhiBoMuteMsg;

import com.tencent.liteav.lvb.liveroom.roomutil.commondef.AnchorInfo;

import java.util.Locale;

/**
 * Builds and parses the payloads of the live-room custom messages ([OP_ANCHOR_ENTER],
 * [OP_ANCHOR_EXIT], [OP_SEND_GIFT], [OP_ANCHOR_MUTE]). Every payload is the JSON of its entity,
 * the same form the rooms send with ConvertUtil.toJson.
 */
public class ZhiBoDataConverter {

    private static final String TAG = "ZhiBoDataConverter";

    /**
     * Payload of an anchor entering or leaving the mic: userID, userName, userAvatar and
     * accelerateURL of the anchor.
     */
    public static String anchorInfoToRoomCmdMsg(AnchorInfo anchorInfo) {
        return ConvertUtil.toJson(anchorInfo);
    }

    /**
     * Same payload with the seat the anchor takes (0-6 anchor seats, 7 other users, 8 audience),
     * as sent in the seven-anchor room.
     */
    public static String anchorInfoToRoomCmdMsg(AnchorInfo anchorInfo, int position) {
        // The four anchor fields are copied into AnchorInfoWithPosition, so the seat travels in
        // the same JSON object. cmdMsgToAnchorInfo can still read the anchor part of it.
        AnchorInfoWithPosition info = new AnchorInfoWithPosition();
        info.userID = anchorInfo.userID;
        info.userName = anchorInfo.userName;
        info.userAvatar = anchorInfo.userAvatar;
        info.accelerateURL = anchorInfo.accelerateURL;
        info.position = position;
        return ConvertUtil.toJson(info);
    }

    /**
     * Returns null when the message is empty or not an anchor payload; extra fields such as the
     * position are ignored.
     */
    public static AnchorInfo cmdMsgToAnchorInfo(String msg) {
        if (StringUtil.isEmpty(msg)) {
            return null;
        }
        try {
            // Any Exception is caught, not only a parse error, so every failure inside ConvertUtil
            // turns into null.
            return ConvertUtil.fromJson(msg, AnchorInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "error on parse anchor info: " + msg, e);
            return null;
        }
    }

    /**
     * Returns null when the message is empty or not a gift payload.
     */
    public static ZhiBoGiftInfo cmdMsgToGiftInfo(String msg) {
        if (StringUtil.isEmpty(msg)) {
            return null;
        }
        try {
            return ConvertUtil.fromJson(msg, ZhiBoGiftInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "error on parse gift info: " + msg, e);
            return null;
        }
    }

    /**
     * Returns null when the message is empty or not a mute payload.
     */
    public static ZhiBoMuteMsg cmdMsgToMuteInfo(String msg) {
        if (StringUtil.isEmpty(msg)) {
            return null;
        }
        try {
            return ConvertUtil.fromJson(msg, ZhiBoMuteMsg.class);
        } catch (Exception e) {
            Log.e(TAG, "error on parse mute info: " + msg, e);
            return null;
        }
    }

    /**
     * Formats the seconds of a room timer as hours, minutes and seconds, e.g. 3725 gives
     * "01:02:05". Hours are not capped at 23.
     */
    public static String formatTimerInfo(long seconds) {
        // The remainder by 3600 is taken before dividing by 60, so minutes stay below 60. For
        // 7384, hours are 7384/3600=2, minutes are 184/60=3 and seconds are 7384%60=4, giving
        // "02:03:04".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        // %02d only sets a minimum width, so 360000 seconds prints as "100:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
    }
}
