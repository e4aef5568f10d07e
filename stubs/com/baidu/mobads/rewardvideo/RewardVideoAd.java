/*
 * Stand-in for the Baidu Mobile Ads SDK (com.baidu.mobads.rewardvideo), which no registry serves.
 * RewardVideoAd: no video is ever fetched. load() reports onVideoDownloadFailed and show()
 * reports onAdFailed, each on the main thread; the ad is never ready. (load() does not report
 * onAdFailed: the app reloads on that callback, which would never end.)
 */
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {

    public interface RewardVideoAdListener {

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adPlaceId;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public static void setAppSid(String appSid) {
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoDownloadFailed();
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no reward video for place " + adPlaceId);
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }
}
