/*
 * Extends CommonResponse with a SendModel payload that pairs a list of RedPackageSend rows with
 * one SendStatis summary, the same layout as the received-packet list.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class SendPacketListResponse extends CommonResponse {

    public SendModel data;

    public static class SendModel {

        public List<RedPackageSend> list;

        public SendStatis statis;

    }

    /**
     * One sent packet: the boxed Long ids and amounts may be null, all times are kept as strings,
     * leftAmount sits beside amount, and receiveNum sits beside num.
     */
    public static class RedPackageSend {

        public Long accountId;

        public int status;

        public Long leftAmount;

        public int receiveNum;

        public String actualBeginTime;

        public Long amount;

        public String updateTime;

        public Long id;

        public String deviceType;

        public String nickname;

        public int num;

        public String endTime;

        public String sequenceId;

        public int packageType;

        public String avatar;

        public String beginTime;

        public String createTimeStr;

        public String receiveType;

        public String roomId;

    }

    public static class SendStatis {

        public int bestAmount;

        public int amount;

        public int count;

    }
}
