package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Cache;

/**
 * The app's shared helpers: network rules, parents' time rules, request signing, the
 * repackaging check, links, sizes and small view helpers.
 */
public class Utility {
    /**
     * The package this app is built under; the same code under another package was repackaged.
     */
    private static final String APP_PACKAGE = "com.lorvevia.ergedd";
    private static final String AUDIO_SERVICE = "com.lorvevia.ergedd.service.AudioPlayerService";
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();
    private static long sLastClickTime;

    // ---- network rules

    public static boolean isWifiOk(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isCellOk(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * True when no network is connected.
     */
    public static boolean isNetWorkError(Context context) {
        return !Network.isConnected(context);
    }

    /**
     * Playing online and downloading are allowed on Wi-Fi, and on mobile data once a parent has
     * turned "Wi-Fi only" off.
     */
    public static boolean allowDownloadOrPlaySong(Context context) {
        return isWifiOk(context) || (isCellOk(context) && !Preferences.getPreferences(context).getWifiOnly());
    }

    /**
     * On mobile data only, with "Wi-Fi only" on: the caller asks a parent before using data.
     */
    public static boolean cellOkDisallowDownloadOrPlaySong(Context context) {
        return !isWifiOk(context) && isCellOk(context) && Preferences.getPreferences(context).getWifiOnly();
    }

    @SuppressWarnings("deprecation")
    private static boolean isConnected(Context context, int type) {
        NetworkInfo info = Network.activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == type;
    }

    // ---- parents' time rules

    /**
     * Whether the parents turned sleep mode on.
     */
    public static boolean isSleepMode(Context context) {
        return Preferences.getPreferences(context).getSleepControl();
    }

    /**
     * Whether the time now falls between the bedtime and the wake-up time, the window in which
     * sleep mode keeps the child away from the videos. Both are milliseconds after midnight; a
     * bedtime after the wake-up time spans midnight, e.g. 21:00 to 07:00.
     */
    public static boolean isSleepModeCheckNeeded(Context context) {
        Preferences preferences = Preferences.getPreferences(context);
        long sleepTime = preferences.getSleepTime();
        long getUpTime = preferences.getGetUpTime();
        Calendar now = Calendar.getInstance();
        long time = now.get(Calendar.HOUR_OF_DAY) * 3600000L + now.get(Calendar.MINUTE) * 60000L
                + now.get(Calendar.SECOND) * 1000L + now.get(Calendar.MILLISECOND);
        if (sleepTime <= getUpTime) {
            return time >= sleepTime && time < getUpTime;
        }
        return time >= sleepTime || time < getUpTime;
    }

    /**
     * Whether the app has been in use for the rest interval the parents chose since the last rest.
     * A rest time of 0 means no rests.
     */
    public static boolean isRestTimeOverLimit() {
        long restTime = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getRestTime();
        return restTime > 0 && RestUtil.getInstance().getUseTime() >= restTime;
    }

    /**
     * Milliseconds after midnight as "HH:mm", e.g. 75600000 gives "21:00" and 86399999 "23:59".
     */
    public static String ConvertLongTimeToString(long time) {
        return String.format(Locale.US, "%02d:%02d", time / 3600000L, time / 60000L % 60);
    }

    // ---- account and request signing

    /**
     * Whether someone is signed in.
     */
    public static boolean getUserStatus() {
        return User.getCurrent() != null;
    }

    /**
     * The label the statistics give the user: "unlogin", "vip" or "unvip".
     */
    public static String getReportLable() {
        User user = User.getCurrent();
        if (user == null) {
            return "unlogin";
        }
        return user.isVip() ? "vip" : "unvip";
    }

    /**
     * A fresh nonce for a signed request (rand_str): 16 letters and digits.
     */
    public static String getRandomParam() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * Signs a request: the MD5 (32 lower-case hex digits) of the parameters as "k1=v1&k2=v2&…"
     * in key order (the TreeMap's), null values left out, followed by "&key=" and the signing
     * secret. The secret is not in the code: it comes from the setting (system property)
     * ergedd.sign_secret, and is "" when unset.
     */
    public static String getSignString(Context context, TreeMap<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        builder.append("key=").append(System.getProperty("ergedd.sign_secret", ""));
        return MD5Util.getMd5Value(builder.toString());
    }

    /**
     * This install's own id, made once and kept in the preferences.
     */
    public static synchronized String getUUID() {
        Preferences preferences = Preferences.getPreferences(BabySongApplicationProxy.getApplication());
        String uuid = preferences.getStringByKey("key_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.setStringByKey("key_uuid", uuid);
        }
        return uuid;
    }

    /**
     * 1 asks the server to leave out copyright-sensitive content, as the Google Play build does.
     */
    public static long getSensitiveStatus() {
        return ChannelUtil.isGooglePlay() ? 1L : 0L;
    }

    // ---- repackaging check

    /**
     * Whether this app was repackaged: it runs under another package than its own, or it is
     * signed with another certificate than the expected one. The expected certificate's SHA-1 is
     * not in the code: it comes from the setting (system property) ergedd.cert_sha1, in the form
     * getCertificateSHA1Fingerprint gives; where none is set the certificate is not compared.
     */
    public static boolean isReplublish(Activity activity) {
        if (!APP_PACKAGE.equals(activity.getPackageName())) {
            return true;
        }
        String expected = System.getProperty("ergedd.cert_sha1");
        return !TextUtils.isEmpty(expected) && !expected.equalsIgnoreCase(getCertificateSHA1Fingerprint());
    }

    /**
     * The SHA-1 of the app's signing certificate as upper-case hex pairs joined by ':' (as
     * keytool prints it); "" when the app has no signature.
     */
    @SuppressWarnings("deprecation")
    public static String getCertificateSHA1Fingerprint() {
        Context context = BabySongApplicationProxy.getApplication();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                builder.append(String.format(Locale.US, "%02X", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---- links and pages

    /**
     * Opens a target from the server: a web page in WebActivity, an ergedd:// link on the screen
     * whose route matches, anything else (another app's scheme, a market link) in the app that
     * handles it. Nothing opens for an empty target or one no app handles.
     */
    public static void parseTargetUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            WebActivity.start(context, url);
            return;
        }
        if (Routers.open(context, url)) {
            return;
        }
        startView(context, uri);
    }

    public static void toWebPage(Context context, String url, String title) {
        WebActivity.start(context, url, title);
    }

    /**
     * The page URL with the install id, and the user id when someone is signed in, as query
     * parameters; "" for an empty URL.
     */
    public static String formatWebUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("uuid", getUUID());
        User user = User.getCurrent();
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            builder.appendQueryParameter("uid", user.getUid());
        }
        return builder.build().toString();
    }

    public static void gotoMarket(Context context, String packageName) {
        startView(context, Uri.parse("market://details?id=" + packageName));
    }

    private static void startView(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ---- app downloads

    /**
     * Downloads the APK through the download queue; when it has arrived its path is kept in Hawk
     * under the URL (where the web pages look for an APK already downloaded) and it is installed.
     */
    public static void downloadAndInstallApk(final Activity activity, final String url, String name) {
        final DownloadTask task = DownloadTask.createAPKDownloadTask(url);
        task.setOnDownloadListener(new DownloadTask.OnDownloadListener() {
            @Override
            public void downloadProgress(int downloadedSize, int fileSize) {
            }

            @Override
            public void downloadStart(int fileSize) {
            }

            @Override
            public void downloadEnd(int fileSize) {
                Hawk.put(url, task.getLocalPath());
                installAPK(activity, task.getLocalPath());
            }

            @Override
            public void downloadError(int fileSize) {
            }
        });
        DownloadQueue.getInstance().add(task);
    }

    /**
     * Hands the APK to the system installer, through the app's FileProvider (authority
     * "<package>.fileprovider") from Android 7 on.
     */
    public static void installAPK(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the HTTP cache of the API responses.
     */
    public static void cleanCache() {
        File dir = new File(BabySongApplicationProxy.getApplication().getCacheDir(), "okhttpCache");
        Cache cache = new Cache(dir, 20 * 1024 * 1024);
        try {
            cache.evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cache.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isAudioServiceRunning() {
        ActivityManager manager = (ActivityManager) BabySongApplicationProxy.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager == null ? null : manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (AUDIO_SERVICE.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- sizes, colours, prices

    public static int dp2px(float dp) {
        return dp2px(BabySongApplicationProxy.getApplication(), dp);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * With system true, the system's own density, which screens that switch off the app's size
     * adaptation (the player) lay out with; otherwise the app's.
     */
    public static int dp2px(boolean system, float dp) {
        return system ? Math.round(dp * Resources.getSystem().getDisplayMetrics().density) : dp2px(dp);
    }

    /**
     * The height of the app's display in pixels.
     */
    public static int getHeight() {
        return BabySongApplicationProxy.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A colour from the server, "#RRGGBB" or "#AARRGGBB" with or without the '#';
     * transparent when it is missing or not a colour.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * A price in fen as yuan, without trailing zeros: 1990 gives "19.9", 3000 gives "30".
     */
    public static String getShowPrice(int price) {
        return new BigDecimal(price).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    // ---- views

    public static void disableFor1Second(View view) {
        disableFor(view, 1000);
    }

    public static void disableFor2Seconds(View view) {
        disableFor(view, 2000);
    }

    private static void disableFor(final View view, long millis) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }

    /**
     * True for a click less than half a second after the last one that counted.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < 500) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    /**
     * Shows the dialog along the bottom of the screen, across its whole width.
     */
    public static void setBottomDialogTheme(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
