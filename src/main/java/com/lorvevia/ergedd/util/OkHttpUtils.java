/*
 * Shares one OkHttpClient with a 100-second connect timeout through a lazily created singleton,
 * and sends asynchronous GET and HEAD requests with a fixed User-Agent header.
 */
package com.lorvevia.ergedd.util;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads, so only one client is created.
     */
    private static volatile OkHttpUtils INSTANCE;

    private OkHttpClient mOkHttpClient;

    private OkHttpUtils() {

        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(100 * 1000, TimeUnit.MILLISECONDS).build();
    }

    public static OkHttpUtils getInstance() {

        if (INSTANCE == null) {
            synchronized (OkHttpUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OkHttpUtils();
                }
            }
        }
        return INSTANCE;
    }

    public void get(String url, @NonNull Callback responseCallback) {

        Request request = new Request.Builder()
                .url(url)
                .get()
                .header("User-Agent", "android okhttp 3.3.1")
                .build();
        // enqueue returns at once, and OkHttp calls responseCallback on its own worker thread, so
        // UI work inside it has to be posted to the main thread.
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    public void head(String url, @NonNull Callback responseCallback) {

        Request request = new Request.Builder()
                .url(url)
                .head()
                .header("User-Agent", "android okhttp 3.3.1")
                .build();
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

}
