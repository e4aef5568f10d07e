/*
 * Reports whether a JVM-level HTTP or HTTPS proxy host is set in the system properties.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import java.util.Properties;

public class ProxyCheckUtil {

    public static boolean isLocalProxyExists() {
        try {
            Properties prop = System.getProperties();
            String proxyHost = prop.getProperty("http.proxyHost");
            String proxyHost2 = prop.getProperty("https.proxyHost");
            if (TextUtils.isEmpty(proxyHost) && TextUtils.isEmpty(proxyHost2)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any exception while reading the properties counts as no proxy.
            return false;
        }
    }
}
