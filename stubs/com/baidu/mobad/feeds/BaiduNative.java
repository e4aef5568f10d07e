/*
 * Stand-in for the Baidu Mobile Ads SDK (com.baidu.mobad.feeds), which no registry serves.
 * BaiduNative: no native ad ever loads. makeRequest reports onNativeFail on the main thread, as a
 * failed request would, unless destroy comes first.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {

        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> responses);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BaiduNativeNetworkListener listener;
    private final Runnable failure = new Runnable() {
        @Override
        public void run() {
            listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
        }
    };

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        handler.post(failure);
    }

    public void destroy() {
        handler.removeCallbacks(failure);
    }
}
