/*
 * Stand-in for the Baidu Mobile Ads SDK (com.baidu.mobad.feeds), which no registry serves.
 * NativeResponse: one loaded native ad. The stand-in BaiduNative never loads one.
 */
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

    String getImageUrl();

    String getBaiduLogoUrl();

    String getAdLogoUrl();

    void recordImpression(View view);

    void handleClick(View view);
}
