/*
 * Response wrapping two int totals, femaleTotal and maleTotal, each of which reads 0 when absent.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

public class AnchorCountsResponse extends CommonResponse{

    public AnchorCounts data;

    public static class AnchorCounts{
        public int femaleTotal;
        public int maleTotal;
    }

}
