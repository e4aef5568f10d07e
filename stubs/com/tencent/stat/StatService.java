/*
 * Stand-in for the Tencent MTA statistics SDK (com.tencent.stat), which no registry serves.
 * StatService: starts without error, but no page view or event is recorded or sent anywhere.
 */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

import java.util.Properties;

public class StatService {

    private StatService() {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
