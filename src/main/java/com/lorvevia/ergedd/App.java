package com.lorvevia.ergedd;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brironix.ergedd.data.constant.BaasConstants;
import com.bumptech.glide.request.target.ViewTarget;
import com.lorvevia.ergedd.abtest.ABTestingManager;
import com.lorvevia.ergedd.base.NetworkReceiver;
import com.lorvevia.ergedd.config.TTAdManagerHolder;
import com.lorvevia.ergedd.statistics.StatisSDK;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.orhanobut.hawk.Hawk;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * The process's Application: it hands itself to {@link BabySongApplicationProxy} and does the
 * set-up that the screens assume before any of them runs.
 */
public class App extends Application {
    private long appStartTime;

    @Override
    public void onCreate() {
        super.onCreate();
        BabySongApplicationProxy.setApplication(this);
        appStartTime = System.currentTimeMillis();
        Hawk.init(this).build();
        TTAdManagerHolder.init(this, BaasConstants.TT_APP_ID);
        new StatisSDK.ConfigBuilder(this).create().init();
        MiPushClient.registerPush(this, BaasConstants.MI_APP_ID, BaasConstants.MI_APP_KEY);
        ABTestingManager.getInstance().getABHostTest(this);
        // The image rules (the server's image_schema) that ImageDisplayer resizes image URLs by.
        ImageDisplayer.init();
        // The adapters tag image views with their URLs, so Glide keeps its request under an id of
        // its own.
        ViewTarget.setTagId(R.id.glide_tag);
        // Connectivity changes reach the screens (NetworkChangedEvent) and resume the downloads.
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public long getAppStartTime() {
        return appStartTime;
    }

    public void setAppStartTime(long appStartTime) {
        this.appStartTime = appStartTime;
    }
}
