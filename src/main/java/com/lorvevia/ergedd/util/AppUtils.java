package com.lorvevia.ergedd.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.List;

/**
 * The app's state in the system, and network names.
 */
public class AppUtils {

    public static boolean checkPermissions(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether this app's process is the one in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when none of this app's tasks holds an activity of the given class, at its base or on
     * top.
     */
    @SuppressWarnings("deprecation")
    public static boolean isActivityStackEmpty(Context context, Class<?> activityClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(Integer.MAX_VALUE);
        if (tasks != null) {
            String name = activityClass.getName();
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if ((task.baseActivity != null && name.equals(task.baseActivity.getClassName()))
                        || (task.topActivity != null && name.equals(task.topActivity.getClassName()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The host of a URL, e.g. "cdn.example.com" for "http://cdn.example.com/a.mp4"; null when it has
     * none.
     */
    public static String getDomain(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * The address the host name resolves to, or "" when there is none or it does not resolve. It
     * does network I/O, so it runs off the main thread.
     */
    public static String getIP(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        try {
            return InetAddress.getByName(domain).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
