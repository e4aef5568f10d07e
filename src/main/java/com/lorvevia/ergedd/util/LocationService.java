/*
 * Lazy singleton around one location client set up for high accuracy with a 1000 ms request
 * interval. start registers the listener and starts the client. The listener stores the first
 * accepted fix as longitude and latitude, then calls stop, so each start yields at most one stored
 * fix. getLc returns that array, which holds 0, 0 until a fix arrives.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {
    /**
     * Overwritten on every getInstance call, but only the value present when the singleton is
     * first created is handed to the client.
     */
    public static  Context context;
    private static LocationService locationService;
    /**
     * Index 0 holds longitude and index 1 latitude, written by the listener.
     */
    private double[] coordinates = new double[2];

    /**
     * Field initializers run before this body, so mLocationClient is still null and
     * locationListener already exists when it is registered.
     */
    private LocationService() {
        synchronized (LocationService.class) {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(context);     //声明LocationClient类
                mLocationClient.setLocOption(getLocationOptions());
                mLocationClient.registerLocationListener(locationListener);
            }
        }
    }

    /**
     * Returns the live array rather than a copy, so callers see later fixes and any change they
     * make is shared.
     */
    public double[] getLc() {
        return coordinates;
    }

    public static LocationService getInstance(Context context) {
        LocationService.context = context;
        if (locationService == null) {
            synchronized (LocationService.class) {
                if (locationService == null) {
                    locationService = new LocationService();
                }
            }
        }
        return locationService;
    }

    public LocationClient mLocationClient = null;

    BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果

            try {
                // A null result or location type 167 is skipped without logging.
                if (bdLocation == null || bdLocation.getLocType() == 167) {
                    return;
                }

                double lat = bdLocation.getLatitude();    //获取纬度信息
                double lon = bdLocation.getLongitude();    //获取经度信息
                float radius = bdLocation.getRadius();    //获取定位精度
                String coorType = bdLocation.getCoorType();
                //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准

                int errorCode = bdLocation.getLocType();
                Log.d("baidu_location_service:", "lat:" + lat + " lon:" + lon + " radius:" + radius
                        + " coorType：" + coorType + " errorCode:" + errorCode);

                //61 ： GPS定位结果，GPS定位成功；
                //161： 网络定位结果，网络定位成功；
                //66： 离线定位结果
                if (errorCode == 61 || errorCode == 161 || errorCode == 66) {
                    coordinates[0] = lon;
                    coordinates[1] = lat;

                    // stop also unregisters the listener, so no further fixes are stored until
                    // start is called again.
                    stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Acts only when the client is not already running. Unregistering first keeps the listener
     * from being registered twice across restarts.
     */
    public void start() {
        synchronized (LocationService.class) {
            if (mLocationClient != null && !mLocationClient.isStarted()) {
                unregisterListener();
                mLocationClient.registerLocationListener(locationListener);
                mLocationClient.start();
                Log.d("baidu_location_service:", "开始定位");
            }
        }
    }

    public void stop() {
        // The listener is removed before the lock is taken, even if the client turns out not to be
        // running.
        unregisterListener();
        synchronized (LocationService.class) {
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.stop();
                Log.d("baidu_location_service:", "停止定位");
            }
        }
    }

    public void unregisterListener() {
        if (locationListener != null) {
            mLocationClient.unRegisterLocationListener(locationListener);
        }
    }

    private LocationClientOption getLocationOptions() {
        LocationClientOption optionb = new LocationClientOption();
        // The 1000 ms interval set below is why a stop after the first fix matters: otherwise
        // requests keep repeating.
        optionb.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式：高精度

        optionb.setCoorType("bd09ll");
        //设置返回经纬度坐标类型：百度经纬度坐标

        optionb.setScanSpan(1000);
        //设置发起定位请求的间隔，单位ms

        optionb.setOpenGps(true);
        //设置使用gps

        optionb.setLocationNotify(false);

        optionb.setIgnoreKillProcess(true);
        //设置在stop的时候不杀死定位进程

        optionb.SetIgnoreCacheException(false);

        return optionb;
    }
}
