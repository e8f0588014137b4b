/*
 * Response wrapping AudioLiveTime, a set of int counters and levels plus four timestamps.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class AccountLiveResponse extends CommonResponse{

    public AudioLiveTime data;

    public static class AudioLiveTime{
        public int curMonthLiveTimes;
        public int avLiveTimes;
        public int lastMonthLiveTimes;
        public int audioMissionTimes;
        public int applyLiveTimes;
        public int hostLevel;
        public int audioHostLevel;
        public int type;
        /**
         * These four are boxed Long and can be null, while the int counters above read 0 when
         * absent.
         */
        public Long applyTime;
        public Long hostTime;
        public Long accountId;
        public Long updateTime;
    }

}
