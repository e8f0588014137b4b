/*
 * Order created for a recharge: bill number, product id and a Content holding the payment
 * parameters.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.io.Serializable;

public class RechargeResponse extends CommonResponse {

    public Recharge data;

    public static class Recharge implements Serializable {
        public String billNo;
        public String productId;
        public Content content;
    }

    /**
     * Field names are snake_case as in the payload; if fields are matched by name, renaming any of
     * them stops it from being filled.
     */
    public static class Content implements Serializable {
        public String app_id;
        public String partner_id;
        public String prepay_id;
        public String package_str;
        public String nonce_str;
        public String timestamp;
        public String pay_sign;
        public String order_string;
    }
}
