/*
 * Queries the Baidu map web API through blocking HttpRequestUtil.get calls: IP-based location,
 * reverse geocoding of GPS coordinates, and the same lookup with nearby points of interest. When a
 * call fails with a non-200 status, or (for the two geocoding calls) the body cannot be parsed, it
 * returns a fresh response object with status -1 instead of null, so callers branch on the status
 * field.
 */
package cn.calvera.love.service;

import android.util.Log;

import cn.calvera.love.data.BaiduGeoResponse;
import cn.calvera.love.data.BaiduLocationResponse;
import cn.calvera.love.utils.ConvertUtil;
import cn.calvera.love.utils.HttpRequestUtil;

import com.google.gson.JsonSyntaxException;

import java.util.Locale;

public class LocationService {
    private static final String TAG = "LocationService";
    public BaiduLocationResponse getLocationInfoByBaidu(){
        // coor=bd09ll asks for the returned coordinates in the bd09 latitude/longitude system.
        String url = "https://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK&coor=bd09ll";
        HttpRequestUtil.HttpResult result = HttpRequestUtil.get(url);
        if(result.getCode() == 200){
            return ConvertUtil.fromJson(result.getContent(), BaiduLocationResponse.class);
        }
        else {
            BaiduLocationResponse response = new BaiduLocationResponse();
            response.status = -1;
            return response;
        }
    }

    /**
     * coordtype=wgs84ll declares the input as WGS84 GPS coordinates, latitude first.
     */
    public BaiduGeoResponse getGeoFromGpsByBaidu(double latitude, double longitude){
        // Locale.CHINA keeps '.' as the decimal separator, and %f prints six decimals, e.g. 39.9
        // becomes "39.900000".
        String url = String.format(
                Locale.CHINA,
                "https://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&output=json&coordtype=wgs84ll&location=%f,%f",
                latitude,
                longitude
        );
        HttpRequestUtil.HttpResult result = HttpRequestUtil.get(url);
        if(result.getCode() == 200){
            try {
                return ConvertUtil.fromJson(result.getContent(), BaiduGeoResponse.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "fail to parse response to geo info", e);
                BaiduGeoResponse response = new BaiduGeoResponse();
                response.status = -1;
                return response;
            }
        }
        else {
            BaiduGeoResponse response = new BaiduGeoResponse();
            response.status = -1;
            return response;
        }
    }

    /**
     * Same lookup as getGeoFromGpsByBaidu, with extensions_poi=1 asking the service to include
     * nearby points of interest in the result.
     */
    public BaiduGeoResponse getPoiFromGpsByBaidu(double lat, double lon){
        String url = String.format(
                Locale.CHINA,
                "https://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&output=json&coordtype=wgs84ll&location=%f,%f&extensions_poi=1",
                lat,
                lon
        );
        HttpRequestUtil.HttpResult result = HttpRequestUtil.get(url);
        if(result.getCode() == 200){
            try {
                return ConvertUtil.fromJson(result.getContent(), BaiduGeoResponse.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "fail to parse response to geo info", e);
                BaiduGeoResponse response = new BaiduGeoResponse();
                response.status = -1;
                return response;
            }
        }
        else {
            BaiduGeoResponse response = new BaiduGeoResponse();
            response.status = -1;
            return response;
        }
    }
}
