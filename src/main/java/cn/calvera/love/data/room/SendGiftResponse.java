/*
 * Extends CommonResponse with a SendGiftResult payload of two ints, balance and position.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class SendGiftResponse extends CommonResponse {

    public SendGiftResult data;

    public static class SendGiftResult {

        public int balance;

        public int position;
    }
}
