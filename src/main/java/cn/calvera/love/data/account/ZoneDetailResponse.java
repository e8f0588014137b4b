/*
 * Single zone post, wrapped as data.datas, which here is one ZoneData rather than a list.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class ZoneDetailResponse extends CommonResponse {

    public ZoneDatas data;

    public static class ZoneDatas {
        public ZoneData datas;
    }
}
