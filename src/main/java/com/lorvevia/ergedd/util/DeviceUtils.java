package com.lorvevia.ergedd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorvevia.ergedd.BabySongApplicationProxy;

import java.util.Locale;

/**
 * Facts about this device and this app.
 */
public class DeviceUtils {

    /**
     * The id the server knows this device by: ANDROID_ID, or the app's own install id where the
     * system gives none.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? Utility.getUUID() : androidId;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info.loadLabel(context.getPackageManager()).toString();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The battery charge in percent, 0 to 100.
     */
    public static int getBatteryLevel() {
        BatteryManager manager = (BatteryManager) BabySongApplicationProxy.getApplication().getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * The competing apps installed on this device, for the start statistics. The list of their
     * packages is not part of this code and none is made up here, so the result is empty.
     */
    public static String getCompetitorList() {
        return "";
    }

    public static boolean isChineseLanuage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Compares dotted version numbers part by part as numbers: negative when version1 is older, 0
     * when equal, positive when newer. "1.1.1" against "1.1.0" is positive and "1.2" against
     * "1.10" negative; a missing part counts as 0, so "1.1" equals "1.1.0".
     */
    public static int compareAppVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int diff = number(parts1, i) - number(parts2, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
