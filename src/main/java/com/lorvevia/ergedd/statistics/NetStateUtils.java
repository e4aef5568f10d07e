/*
 * Turns the active network into one of four type strings. getNetWorkStatusInfo asks
 * ConnectivityManager for the active network, maps it to "none", "wifi", "mobile" or "other", and
 * wraps the result in an immutable NetWorkStatusInfo.
 */
package com.lorvevia.ergedd.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network type the statistics report (n).
 */
public class NetStateUtils {

    public static NetWorkStatusInfo getNetWorkStatusInfo(Context context) {
        // The service is taken from the application context. A null manager is not an error here;
        // it leads to "none" below.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String type;
        // A network that exists but is not connected yet, for example while connecting, also
        // reports "none".
        if (info == null || !info.isConnected()) {
            type = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = "mobile";
        } else {
            // Any other connected type, such as ethernet or Bluetooth, falls into this branch.
            type = "other";
        }
        return new NetWorkStatusInfo(type);
    }

    /**
     * Immutable holder. Its constructor is package-private, so only code in this package creates
     * instances.
     */
    public static class NetWorkStatusInfo {
        private final String mType;

        NetWorkStatusInfo(String type) {
            mType = type;
        }

        /**
         * "wifi", "mobile", "other", or "none" when no network is connected.
         */
        public String getmType() {
            return mType;
        }
    }
}
