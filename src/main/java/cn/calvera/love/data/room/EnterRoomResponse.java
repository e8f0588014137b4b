/*
 * Response describing a room on entry. AudienceRoomStatus holds flags, tokens, background strings,
 * a guest list and pk fields, and it nests a HostInfo record for the host.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.entity.AccountInfo;

import java.util.List;

public class EnterRoomResponse extends CommonResponse{

    public AudienceRoomStatus data;

    public static class AudienceRoomStatus {
        public int administrator;
        public String roomSeqId;
        public String rtcToken;
        public String badge;
        public String watermark;
        public int expired;
        public int teamMember;
        public HostInfo host;
        public String audioRoomBackgroundLayout;
        public String audioRoomBackgroundPic;
        public int applicantsNum;
        public boolean forbidSpeak;

        /**
         * The only list here, and null until assigned; the other fields are primitives or strings.
         */
        public List<AccountInfo> guests;

        public int forbidSpeakLeftTime;
        public int forbidSpeakTimes;
        public int intimacyLevel;
        /**
         * The pk id and the end times are primitive longs, so an absent value reads 0 rather than
         * null.
         */
        public long pkId;
        public long penaltyEndTime;
        public long resultShowEndTime;
        public long countdownEndTime;
        public long pkEndTime;
        public int pkStart;
        public String pkNickname;
        public int pkResult;
        public String pkUserTxId;
    }

    public static class HostInfo {
        public long accountId;
        public String nickname;
        public String avatar;
        public int sex;
        public String groupNo;
        public int muteAudio;
        /**
         * rtcUid is an int while accountId is a long, so the two cannot share one numeric type.
         */
        public int rtcUid;
    }
}
