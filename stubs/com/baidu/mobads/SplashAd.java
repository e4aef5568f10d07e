/*
 * Stand-in for the Baidu Mobile Ads SDK (com.baidu.mobads), which no registry serves.
 * SplashAd: shows nothing in the container and reports onAdFailed on the main thread, as a
 * failed request would.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

    public SplashAd(Context context, ViewGroup adContainer, final SplashAdListener listener,
                    final String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no splash ad for place " + adPlaceId);
            }
        });
    }
}
