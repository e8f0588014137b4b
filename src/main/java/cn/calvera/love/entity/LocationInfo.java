/*
 * Holds a position as latitude and longitude strings, together with its province and city.
 */
package cn.calvera.love.entity;

public class LocationInfo {
    public String latitude;
    public String longitude;
    public String province;
    public String city;
}
