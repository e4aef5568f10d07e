/*
 * Stand-in for the Pangle (ByteDance) ad SDK (com.bytedance.sdk.openadsdk), which no registry
 * serves. TTAdNative: no ad ever loads; every load reports onError on the main thread, as a
 * request that found no ad would.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {

    private static final int ERROR_NO_AD = -1;

    public interface NativeExpressAdListener {

        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadBannerExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, noAd(adSlot));
            }
        });
    }

    /**
     * timeoutMs is ignored in this stub, so onTimeout is never called and onError always comes
     * instead, unlike the Pangle SDK, which reports onTimeout when no splash ad arrives in time.
     */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeoutMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, noAd(adSlot));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, noAd(adSlot));
            }
        });
    }

    private static String noAd(AdSlot adSlot) {
        return "no ad for slot " + adSlot.codeId;
    }
}
