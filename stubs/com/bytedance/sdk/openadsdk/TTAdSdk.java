/*
 * Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk), which no registry
 * serves. TTAdSdk: init accepts any config and the manager it hands out never loads an ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
