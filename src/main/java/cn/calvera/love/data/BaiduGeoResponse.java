/*
 * Maps a geocoding reply from Baidu into plain fields: a status code and a result holding a
 * formatted address, a business area and a nested breakdown from country down to street number.
 */
package cn.calvera.love.data;

public class BaiduGeoResponse {

    public int status;
    public BaiduGeoResult result;

    public static class BaiduGeoResult {
        public String formatted_address;
        public String business;
        public BaiduAddressComponent addressComponent;
    }

    public static class BaiduAddressComponent {
        public String country;
        public int country_code;
        public String country_code_iso;
        public String country_code_iso2;
        public String province;
        public String city;
        public int city_level;
        public String district;
        public String town;
        public String town_code;
        /**
         * Distance and direction are kept as text, not numbers.
         */
        public String distance;
        public String direction;
        public String adcode;
        public String street;
        public String street_number;
    }
}
