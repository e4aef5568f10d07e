package com.lorvevia.ergedd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;

/**
 * The app's distribution channel, version and API key.
 */
public class ChannelUtil {
    /**
     * The manifest meta-data that names the channel the build was made for.
     */
    private static final String CHANNEL_META_DATA = "UMENG_CHANNEL";
    private static final String GOOGLE_PLAY = "googleplay";

    /**
     * The API key the server gives this app, sent in the Authorization header. It is not in the
     * code: it comes from the setting (system property) ergedd.api_key, and is "" when unset.
     */
    public static String getAPIKEY() {
        return System.getProperty("ergedd.api_key", "");
    }

    public static String getChannel() {
        return getChannel(BabySongApplicationProxy.getApplication());
    }

    /**
     * The channel from the manifest meta-data UMENG_CHANNEL; "" when the build names none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_META_DATA);
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The channel stored in the preferences for the A/B test (for example "x_1" for group 1 of
     * channel x); "" until one is stored.
     */
    public static String getChannelBySPForAB(Context context) {
        return Preferences.getPreferences(context).getStringByKey("key_channel_ab");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The Google Play build leaves out banners and copyright-sensitive content.
     */
    public static boolean isGooglePlay() {
        return GOOGLE_PLAY.equals(getChannel());
    }
}
