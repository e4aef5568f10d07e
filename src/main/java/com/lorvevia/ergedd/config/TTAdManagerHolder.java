/*
 * Keeps a one-time initialization of the ad SDK behind a static flag. init builds the
 * configuration from the app name and the given app id and starts the SDK; get hands out the SDK's
 * ad manager and may only be called after a successful init.
 */
package com.lorvevia.ergedd.config;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorvevia.ergedd.util.DeviceUtils;

public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        doInit(context, appId);
    }

    private static void doInit(Context context, String appId) {
        // Calls made after a successful init do nothing, so the first app id is the one used.
        if (!sInit) {
            try {
                TTAdSdk.init(context, buildConfig(context, appId));
                sInit = true;
            } catch (Exception e) {
                Log.e("TTAdManagerHolder", "TTAdSdk init failed", e);
            }
        }
    }

    private static TTAdConfig buildConfig(Context context, String appId) {
        String appName = DeviceUtils.getAppName(context);
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .build();
    }

}
