/*
 * Stand-in for the old Weibo share SDK (com.sina.weibo.sdk); LogUtil writes to the Android log.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
