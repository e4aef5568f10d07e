/*
 * Forwards each log level to android.util.Log only while FileLog.isObserverLog is true, and drops
 * the message otherwise. The flag is read on every call, so changing it takes effect immediately,
 * and it silences errors too.
 */
package com.lorvevia.ergedd.util;

public class Log {

    public static void v(String tag, String msg) {
        if (FileLog.isObserverLog) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (FileLog.isObserverLog) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (FileLog.isObserverLog) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (FileLog.isObserverLog) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (FileLog.isObserverLog) {
            android.util.Log.e(tag, msg);
        }
    }
}
