/*
 * Extends CommonResponse with a ReceiveModel payload that pairs a list of RedPackageReceive rows
 * with one Statis summary object.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class ReceivePacketListResponse extends CommonResponse {

    public ReceiveModel data;

    public static class ReceiveModel{
        public List<RedPackageReceive> list;
        public Statis statis;
    }

    /**
     * The id and amount fields are boxed Long, so unlike the int fields they can be null.
     */
    public static class RedPackageReceive {

        public Long accountId;

        public int best;

        public String createTimeStr;

        public Long amount;

        public Long redPackageId;

        public String updateTime;

        public Long id;

        public int redPackageType;

        public String avatar;

        public String nickname;

    }

    /**
     * The summary counters are kept as int, unlike the per-row Long amounts.
     */
    public static class Statis{

        public int bestCount;

        public int amount;

        public int count;

    }

}
