/*
 * Extends CommonResponse with a DetailModel payload that pairs a list of PacketDetail rows with
 * one DetailStatis summary.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class RedPacketDetailResponse extends CommonResponse {

    public DetailModel data;

    public static class DetailModel{
        public List<PacketDetail> list;
        public DetailStatis statis;
    }

    /**
     * Has the same fields as RedPackageReceive in ReceivePacketListResponse, with packageType in
     * place of redPackageType; ids and amount are boxed Long and may be null.
     */
    public static class PacketDetail{

        public Long accountId;

        public int best;

        public String createTimeStr;

        public int packageType;

        public Long amount;

        public Long redPackageId;

        public String updateTime;

        public Long id;

        public String avatar;

        public String nickname;

    }

    public static class DetailStatis {

        public int amount;

        public int num;

        public int packageType;

        public String avatar;

        public String nickname;

        public int receiveNum;

    }

}
