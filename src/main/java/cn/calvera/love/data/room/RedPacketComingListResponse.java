/*
 * Extends CommonResponse with data as a flat list of Coming entries, with no wrapper object and no
 * summary.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.math.BigDecimal;
import java.util.List;

public class RedPacketComingListResponse extends CommonResponse {

    public List<Coming> data;

    public static class Coming{

        public int packageType;

        public int num;

        public String roomId;

        public int leftSecond;

        public Long accountId;

        public int id;

        public String nickname;

        /**
         * Held as BigDecimal, unlike the Long amounts in the other red-packet responses of this
         * package.
         */
        public BigDecimal amount;

        public String avatar;

        public String receiveType;

        public String sequenceId;

    }

}
