/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves.
 * BDLocation: one location result. The stand-in LocationClient never delivers one.
 */
package com.baidu.location;

public interface BDLocation {

    int getLocType();

    double getLatitude();

    double getLongitude();

    float getRadius();

    String getCoorType();
}
