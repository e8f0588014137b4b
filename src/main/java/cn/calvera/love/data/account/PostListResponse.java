/*
 * Page of zone posts, wrapped one level deeper as a list in data.datas.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class PostListResponse extends CommonResponse {

    public ZoneDatas data;

    public static class ZoneDatas {
        public List<ZoneData> datas;
    }
}
