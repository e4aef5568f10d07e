package com.lorvevia.library.player;

import android.text.TextUtils;

/**
 * The player library's own check for a system proxy (the app has its copy in its util package):
 * behind a proxy the local cache proxy is not put in front of the video.
 */
public class ProxyCheckUtil {

    /**
     * True when the http or the https proxy host property is set. Any exception counts as no
     * proxy.
     */
    public static boolean isLocalProxyExists() {
        try {
            return !TextUtils.isEmpty(System.getProperty("http.proxyHost"))
                    || !TextUtils.isEmpty(System.getProperty("https.proxyHost"));
        } catch (Exception e) {
            return false;
        }
    }
}
