/*
 * Response whose data is a list of Banners entries.
 */
package cn.calvera.love.data.room;

import cn.calvera.love.data.CommonResponse;

import java.util.List;

public class BannerResponse extends CommonResponse {

    public List<Banners> data;

    public static class Banners{
        public int id;
        public String type;
        public String link;
        public String url;
        public String androidName;
        public String androidParams;
        /**
         * weight is carried as given; nothing here sorts the banners by it.
         */
        public int weight;
    }
}
