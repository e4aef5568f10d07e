/*
 * Stand-in for the Tencent GDT ad SDK (com.qq.e), which no registry serves.
 * NativeADDataRef: one loaded native ad; no native ad is ever loaded.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {

    String getTitle();

    String getImgUrl();

    void onExposured(View view);

    void onClicked(View view);
}
