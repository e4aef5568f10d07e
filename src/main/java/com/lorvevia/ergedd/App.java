package com.lorvevia.ergedd;

import android.app.Application;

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
    }

    public long getAppStartTime() {
        return appStartTime;
    }

    public void setAppStartTime(long appStartTime) {
        this.appStartTime = appStartTime;
    }
}
