/*
 * Response wrapping a Serializable LiveDuration, whose fields are a subset of those in
 * AccountLiveResponse.AudioLiveTime; no serialVersionUID is declared.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.io.Serializable;

public class LiveDurationResponse extends CommonResponse{

    public LiveDuration data;

    public static class LiveDuration implements Serializable {
        public Long accountId;
        public int curMonthLiveTimes;
        public int applyLiveTimes;
        public int hostLevel;
        public int type;
    }
}
