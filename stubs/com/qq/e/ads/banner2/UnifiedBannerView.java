/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), which no registry serves.
 * UnifiedBannerView: a banner view that stays empty. loadAD reports onNoAD on the main thread, as
 * a request that found no ad would, unless the view is destroyed first.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable noAd;

    public UnifiedBannerView(Activity activity, String appId, final String posId,
                             final UnifiedBannerADListener listener) {
        super(activity);
        noAd = new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(-1, "no ad for position " + posId));
            }
        };
    }

    public void loadAD() {
        handler.post(noAd);
    }

    public void destroy() {
        handler.removeCallbacks(noAd);
    }
}
