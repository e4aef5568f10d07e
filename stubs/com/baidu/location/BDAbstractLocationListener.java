/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves.
 * BDAbstractLocationListener: receives location results from a LocationClient.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
