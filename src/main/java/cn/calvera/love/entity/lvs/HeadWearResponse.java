/*
 * Common response whose data holds the current HeadHot, a buy value, and hot and owned HeadHot
 * lists.
 */
package cn.calvera.love.entity.lvs;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class HeadWearResponse extends CommonResponse {
    public static class HeadWearInfo {
        public HeadHot current;
        public int buy;
        public List<HeadHot> hot;
        public List<HeadHot> mine;
    }

    public HeadWearInfo data;
}
