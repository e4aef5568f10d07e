package com.lorvevia.ergedd.util;

import android.os.SystemClock;

/**
 * Counts how long the app has been in use since the last rest, for the parents' rest limit
 * (Utility.isRestTimeOverLimit). The count starts when the app first asks, and starts again on
 * reset, e.g. after two hours in the background.
 */
public class RestUtil {
    private static RestUtil sInstance;

    private long mStartTime = SystemClock.elapsedRealtime();

    public static synchronized RestUtil getInstance() {
        if (sInstance == null) {
            sInstance = new RestUtil();
        }
        return sInstance;
    }

    public synchronized void reset() {
        mStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Milliseconds of use since the last rest.
     */
    public synchronized long getUseTime() {
        return SystemClock.elapsedRealtime() - mStartTime;
    }
}
