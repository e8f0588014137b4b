/*
 * Response wrapping an Award that holds one int award, which reads 0 when absent.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class OpenPacketResponse extends CommonResponse{
    public Award data;

    public static class Award{
        public int award;
    }
}
