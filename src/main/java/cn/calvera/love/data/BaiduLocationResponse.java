/*
 * Holds a location reply: a status, a top-level address, and content with its own address, a
 * province and city pair, and a point.
 */
package cn.calvera.love.data;

public class BaiduLocationResponse {

    public int status;
    public ContentDetail content;
    public String address;

    public static class ContentDetail {
        public String address;
        public AddressDetail address_detail;
        public Point point;

    }

    public static class AddressDetail {
        public String province;
        public String city;
    }

    public static class Point {
        /**
         * The coordinates are strings, so callers must parse them before doing any arithmetic.
         */
        public String x;
        public String y;
    }
}
