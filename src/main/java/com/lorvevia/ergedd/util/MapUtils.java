/*
 * Gives the great-circle distance between two longitude/latitude points in kilometres, rounded to
 * the metre.
 */
package com.lorvevia.ergedd.util;

public class MapUtils {

    /**
     * 返回单位是千米 lng1,lat1 起点经度，纬度；lng2,lat2 终点经度，纬度
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double EARTH_RADIUS = 6371.0;// 地球平均半径(单位km)
        double radLat1 = lat1 * (Math.PI / 180.0);
        double radLat2 = lat2 * (Math.PI / 180.0);
        double b = lng2 * (Math.PI / 180.0) - lng1 * (Math.PI / 180.0);
        // Spherical law of cosines on a 6371 km sphere, scaled to metres; rounding and then
        // dividing by 1000 keeps three decimals, e.g. 1234.567 m becomes 1235 and returns 1.235.
        double distance = Math.acos(Math.sin(radLat1) * Math.sin(radLat2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(b)) * EARTH_RADIUS * 1000.0;
        // 精确到米
        return Math.round(distance) / 1000.0;
    }

    public static void main(String[] args) {
        // Longitudes above 180 still work, since only their difference enters the cosine.
        double lng1 = 205.395583333332;
        double lat1 = 57.9323888888888;
        double lng2 = 206.4;
        double lat2 = 57.94;
        double d = getDistance(lng1,lat1,lng2,lat2);
        System.out.println("distance-->" + d);
    }
}
