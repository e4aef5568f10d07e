/*
 * Static helpers for the player: turning exceptions into text, pulling the cause out of an
 * ExoPlayer error, checking Wi-Fi, detecting a software H.265 decoder, and choosing a storage
 * directory for player files. The directory path runs through getFileDirectory, which picks a
 * version-specific resolver (getExternalFilesDirs from API 19, reflection on StorageManager below
 * it), creates the result with mkdirs, and falls back first to the external Movies directory and
 * then to internal storage. The only shared state is the SDK level, read once when the class
 * loads.
 */
package com.lorvevia.library.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.File;

/**
 * Player工具类
 */
public class PlayerUtils {

    /**
     * Read once at class load and used by getFileDirectory to choose between the API 19+ resolver
     * and the reflection-based one.
     */
    private static int osNum = Build.VERSION.SDK_INT;

    // 获取异常的完整调用记录
    public static String getFullExceptionTrack(Exception e){

        StringBuffer sb = new StringBuffer();
        // The header is the simple class name plus message, followed directly by each stack frame,
        // with every frame ending in a newline.
        sb.append(e.getClass().getSimpleName()+":"+e.getMessage());
        StackTraceElement[] stackTrace = e.getStackTrace();
        for(int i = 0;i<stackTrace.length;i++){
            sb.append(stackTrace[i].toString());
            sb.append("\n");
        }
        return sb.toString();

    }

    /**
     * Unwraps the underlying cause according to the error type; a null argument or any type other
     * than renderer, unexpected or source gives null.
     */
    public static Exception getExoPlaybackException(ExoPlaybackException exception) {
        if (exception == null) {
            return null;
        }
        switch (exception.type) {
            case ExoPlaybackException.TYPE_RENDERER:
                return exception.getRendererException();
            case ExoPlaybackException.TYPE_UNEXPECTED:
                return exception.getUnexpectedException();
            case ExoPlaybackException.TYPE_SOURCE:
                return exception.getSourceException();
        }
        return null;
    }

    /**
     * Returns true only when the Wi-Fi network info reports CONNECTED; a missing service, missing
     * info or any exception gives false.
     */
    public static boolean isWifiOk(Context context){
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo != null && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取文件缓存目录
     */
    public static String getFileDirectory(Context context, String dirName, boolean createOnNotExist) {
        // Passing null for useSecondIfExists lets createOnNotExist decide whether a second storage
        // volume is preferred.
        return getFileDirectory(context, dirName, null, createOnNotExist);
    }

    /** 获取文件缓存目录，并为此目录创建文件夹 */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFileDirectory(Context context, String dirName, Boolean useSecondIfExists, boolean createOnNotExist) {
        String path = null;
        if (osNum >= Build.VERSION_CODES.KITKAT) {
            path = getFileDirectorySDKUp19(context, path, dirName, useSecondIfExists, createOnNotExist);
        } else {
            path = getFileDirectorySDKUnder19(context, path, dirName, useSecondIfExists, createOnNotExist);
        }
        // The candidate counts as usable only if it is non-empty and either already exists or
        // mkdirs succeeds.
        boolean pathMakeDir = false;
        if (!TextUtils.isEmpty(path)) {
            File exportFile = new File(path);
            if (!exportFile.exists()) {
                pathMakeDir = exportFile.mkdirs();
            } else {
                pathMakeDir = true;
            }
        }

        String realFilePath;
        // An empty candidate or a failed mkdirs switches to the external Movies directory; if that
        // is empty too, internal getFilesDir is the last resort.
        if (!pathMakeDir || TextUtils.isEmpty(path)) {
            realFilePath = getFileDirectoryDefault(context, path);
        } else {
            realFilePath = path;
        }

        if (TextUtils.isEmpty(realFilePath)) {
            realFilePath = context.getFilesDir().getPath();
        }
        return realFilePath;
    }

    @Nullable
    private static String getFileDirectoryDefault(Context context, String path) {
        // When external storage is not mounted, the incoming path is returned unchanged, so the
        // caller's candidate passes straight back through.
        if (mounted()) {
            try {
                // getExternalFilesDir can return null, in which case getPath throws and the catch
                // turns the result into null.
                path = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath();
            } catch (Exception e) {
                path = null;
                e.printStackTrace();
            }
        }

        return path;
    }

    /** 获取文件缓存目录 */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getFileDirectorySDKUp19(Context context, String path, String dirName, Boolean useSecondIfExists,
                                           boolean createOnNotExist) {
        // Index 0 is primary external storage and later entries are secondary volumes, which can
        // be null when not available.
        File[] dirs = context.getExternalFilesDirs(dirName);
        if (dirs.length >= 2 && dirs[1] != null) { // 优先使用卡。
            // With a second volume present: null flag uses it only if createOnNotExist is true,
            // true uses it, false stays on the primary; e.g. (null, false) gives dirs[0].
            if (useSecondIfExists == null) {
                if (createOnNotExist) {
                    path = dirs[1].toString();
                } else {
                    path = dirs[0].toString();
                }
            } else if (useSecondIfExists) {
                path = dirs[1].toString();
            } else {
                path = dirs[0].toString();
            }
        }

        // With no usable second volume, falls back to the primary entry when it is non-null;
        // otherwise the result stays null.
        if (TextUtils.isEmpty(path)) {
            if (dirs[0] != null) { // 再次使用外置存储。
                path = dirs[0].toString();
            }
        }
        return path;
    }

    /** 获取文件缓存目录 */
    @Nullable
    private static String getFileDirectorySDKUnder19(Context context, String path, String dirName, Boolean useSecondIfExists, boolean createOnNotExist) {
        try {

            StorageManager sm = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            // Calls the hidden getVolumePaths by reflection; any failure lands in the catch and
            // the method returns null.
            String[] paths = (String[]) sm.getClass()
                    .getMethod("getVolumePaths")
                    .invoke(sm);
            if (paths.length >= 2) {
                if (useSecondIfExists == null) {
                    // The second volume is chosen only when it is non-null, reports mounted, and
                    // the deciding flag is true; the path is volume +
                    // /Android/data/<package>/<dirName>.
                    if (paths[1] == null || !checkMounted(context, paths[1]) || !createOnNotExist) {
                        path = paths[0] + (File.separator + "Android/data" + File.separator
                                + context.getPackageName() + File.separator +
                                dirName) ;
                    } else {
                        path = paths[1] + (File.separator + "Android/data" + File.separator
                                + context.getPackageName() + File.separator +
                                dirName);
                    }
                } else if (paths[1] == null || !checkMounted(context, paths[1]) || !useSecondIfExists) {
                    path = paths[0] + (File.separator + "Android/data" + File.separator
                            + context.getPackageName() + File.separator +
                            dirName);
                } else {
                    path = paths[1] + (File.separator + "Android/data" + File.separator
                            + context.getPackageName() + File.separator +
                            dirName);
                }
            }
            // With one volume, or zero volumes leaving the path null, the path is built under
            // external storage, or under the system root when external storage is not mounted.
            if ((paths.length == 1) || (TextUtils.isEmpty(path))) {
                path = getSDPath() + File.separator + "Android/data" + File.separator +
                        context.getPackageName() + File.separator +  dirName;
            }

        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    private static String getSDPath() {
        if (mounted()) return Environment.getExternalStorageDirectory().toString();
        return Environment.getRootDirectory().toString();
    }

    private static boolean mounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // 判断储存设备是否处"MEDIA_MOUNTED"状态
    public static boolean checkMounted(Context context, String filePath) {
        if (filePath == null) return false;
        boolean isMounted = false;

        StorageManager sm = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // Asks the hidden getVolumeState by reflection; a missing method or any other failure
            // counts as not mounted.
            String state = (String) sm.getClass().getMethod("getVolumeState", String.class)
                    .invoke(sm, filePath);
            isMounted = Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
            e.printStackTrace();
            isMounted = false;
        }
        return isMounted;
    }

    /**
     * Returns 1 or 0 as a flag: API 21 and below always give 0, and otherwise 1 only if a codec
     * with exactly this software HEVC decoder name is listed, so decoders under other names do not
     * count.
     */
    public static int isSupportH265() {

        int osNum = Build.VERSION.SDK_INT;
        if (osNum <= Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }

        try {
            // Holds the number of installed codecs, not an SDK level, and is the bound of the
            // scan.
            int MAX_SDK = MediaCodecList.getCodecCount();
            MediaCodecInfo info = null;
            for (int i = 0; i < MAX_SDK; i++) {
                info = MediaCodecList.getCodecInfoAt(i);
                String name = info.getName();
                if ("OMX.google.hevc.decoder".equals(name)) {
                    return 1;
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }
}
