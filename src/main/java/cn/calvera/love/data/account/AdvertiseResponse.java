/*
 * Ad settings from a response: play counts for morning and afternoon, home display time, its url
 * and link target.
 */
package cn.calvera.love.data.account;

import cn.calvera.love.data.CommonResponse;

public class AdvertiseResponse extends CommonResponse {

    public Advertise data;

    public static class Advertise {
        public int amNum; // 上午播放次数
        public int pmNum; // 下午播放次数
        public int time; // 首页展示时间
        public String url;
        public String goUrl; // 跳转的网页
    }
}
