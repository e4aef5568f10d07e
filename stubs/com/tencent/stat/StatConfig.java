/*
 * Stand-in for the Tencent MTA statistics SDK (com.tencent.stat), which no registry serves.
 * StatConfig: the settings of a statistics service that sends nothing, so they are not kept.
 */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    private StatConfig() {
    }

    public static void setAppKey(Context context, String appKey) {
    }

    public static void setInstallChannel(Context context, String channel) {
    }
}
