/*
 * Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk), which no registry
 * serves. TTAdManager: makes the TTAdNative loaders, which never load an ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
