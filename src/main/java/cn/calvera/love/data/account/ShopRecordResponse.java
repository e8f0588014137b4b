/*
 * Rose spending records, each with type, rose count, gift unit and the consume time both raw and
 * preformatted.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class ShopRecordResponse extends CommonResponse {

    public List<Shop> data;

    public static class Shop {
        public String type;
        public Long roseNum;
        public String giftUnit;
        public String consumeTime;
        public String consumeTypeName;
        public String formatConsumeTime;
    }
}
