/*
 * Stand-in for the Baidu Mobile Ads SDK (com.baidu.mobads), which no registry serves.
 * AdView: a banner view that stays empty. Once a listener is set, it reports onAdFailed on the
 * main thread, as a failed request would, unless the view is destroyed first.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private Runnable pendingFailure;

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public void setListener(final AdViewListener listener) {
        handler.removeCallbacks(pendingFailure);
        pendingFailure = new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad for place " + adPlaceId);
            }
        };
        handler.post(pendingFailure);
    }

    public void destroy() {
        handler.removeCallbacks(pendingFailure);
        pendingFailure = null;
    }
}
