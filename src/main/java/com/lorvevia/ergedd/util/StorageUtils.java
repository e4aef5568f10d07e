/*
 * Finds the app's own storage directories on primary or removable storage and checks volume mount
 * state through reflection on StorageManager. It also measures free space and folder sizes, and
 * deletes downloaded or cached media older than 13 days together with their database rows.
 * getFileDirectory is the hub: space checks, size totals and the cleanup sweep all resolve their
 * folders through it. It tries each fallback in turn and ends at the internal files directory. The
 * cached SD card flag, the SDK level read once at class load, and one shared DecimalFormat are
 * static state used by every caller.
 */
package com.lorvevia.ergedd.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class StorageUtils {
    // 50 MB
    public static final long LOW_SD_AVAILABLE_SIZE = 52428800L;
    // 150 MB
    public static final long LOW_SD_AVAILABLE_SIZE_ALERT_LIMIT = 157286400L;
    // 500 MB
    public static final long AUTO_SELECT_AVAILABLE_SIZE_LIMIT = 524288000L;

    private static int osNum = Build.VERSION.SDK_INT;

    public static final String CACHE_DIRECTORY = "video-cache";
    public static final String PATCH_DIRECTORY = "Patch";
    public static final String MOVIES_DIRECTORY = "Movies";
    public static final String SO_DIRECTORY = "jniLibs";
    public static final String MUSICES_DIRECTORY = "Musics";

    /**
     * Null means not computed yet. After the first hasSdcard call the answer is kept for the life
     * of the process, so a card inserted or removed later is not reflected here.
     */
    private static Boolean hasSdcard = null;

    public static boolean hasSdcard() {
        if (hasSdcard == null) {
            List<String> mounts = getStoragePaths();
            // The first entry of getStoragePaths is the primary volume, so a second entry counts
            // as removable storage.
            if (mounts.size() > 1) {
                hasSdcard = true;
            } else {
                hasSdcard = false;
            }
        }
        return hasSdcard;
    }

    /**
     * Unlike hasSdcard, this method queries the volumes again on every call.
     */
    public static String getSdcardPath() {
        List<String> mounts = getStoragePaths();
        if (mounts == null || mounts.size() < 2) {
            return null;
        }

        return mounts.get(1);
    }

    public static String getFileDirectory(Context context, String dir) {
        // Passing null defers to the stored download-to-sdcard preference.
        return getFileDirectory(context, dir, null);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFileDirectory(Context context, String dir, Boolean isDownloadToSdcard) {
        // The lookup runs in stages. First comes the per-API-level lookup, then directory
        // creation. If either fails, it falls back to the Movies folder on external storage, and
        // finally to the internal files directory, so this method does not return null or empty.
        String fileDirectory = null;
        if (osNum >= Build.VERSION_CODES.KITKAT) {
            fileDirectory = getFileDirectorySDKUp19(context, fileDirectory, dir, isDownloadToSdcard);
        } else {
            fileDirectory = getFileDirectorySDKUnder19(context, fileDirectory, dir, isDownloadToSdcard);
        }

        boolean dirExit = false;
        if (!TextUtils.isEmpty(fileDirectory)) {
            dirExit = true;
            File dirFile = new File(fileDirectory);
            if (!dirFile.exists()) {
                // If mkdirs fails, dirExit stays false and the default directory is used instead.
                dirExit = dirFile.mkdirs();
            }
        }

        if (!dirExit || TextUtils.isEmpty(fileDirectory)) {
            fileDirectory = getFileDirectoryDefault(context, fileDirectory);
        }

        // 仍未获取到路径时，退回到应用内部的 files 目录
        if (TextUtils.isEmpty(fileDirectory)) {
            return context.getFilesDir().getPath();
        }
        return fileDirectory;
    }

    @Nullable
    private static String getFileDirectoryDefault(Context context, String fileDirectory) {
        if (mounted()) {
            try {
                // The dir argument is ignored here, so every fallback lands in the Movies folder.
                // getExternalFilesDir can return null when storage is unavailable; the resulting
                // exception is caught and null is returned.
                return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath();
            } catch (Exception e) {
                fileDirectory = null;
                e.printStackTrace();
            }
        }
        return fileDirectory;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getFileDirectorySDKUp19(Context context, String fileDirectory, String dir, Boolean isDownloadToSdcard) {
        try {
            // Index 0 of getExternalFilesDirs is the primary volume. Later entries are secondary
            // volumes and may be null when a volume is not available.
            File[] files = context.getExternalFilesDirs(dir);
            if (files.length >= 2 && files[1] != null) {
                if (isDownloadToSdcard == null) {
                    if (Preferences.getPreferences(context).isDownloadToSdcard()) {
                        fileDirectory = files[1].toString();
                    } else {
                        fileDirectory = files[0].toString();
                    }
                } else {
                    if (isDownloadToSdcard) {
                        fileDirectory = files[1].toString();
                    } else {
                        fileDirectory = files[0].toString();
                    }
                }
            }
            // This covers a single volume or a null secondary entry: the primary directory is used
            // whatever was requested.
            if (TextUtils.isEmpty(fileDirectory) && files[0] != null) {
                fileDirectory = files[0].toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileDirectory = null;
        }
        return fileDirectory;
    }

    @Nullable
    private static String getFileDirectorySDKUnder19(Context context, String fileDirectory, String dir, Boolean isDownloadToSdcard) {
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is a hidden method reached by reflection. Any failure is caught
            // below, returns null, and sends getFileDirectory to its defaults.
            String[] StoragePaths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
            if (StoragePaths.length >= 2) {
                if (isDownloadToSdcard == null) {
                    if (StoragePaths[1] != null && checkMounted(context, StoragePaths[1])) {
                        if (Preferences.getPreferences(context).isDownloadToSdcard()) {
                            // The app-specific layout is rebuilt by hand, for example volume
                            // /mnt/ext, package <pkg> and dir Movies give
                            // /mnt/ext/Android/data/<pkg>/Movies. Unlike the API 19+ path, this
                            // layout has no files segment.
                            fileDirectory = StoragePaths[1] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dir;
                        } else {
                            fileDirectory = StoragePaths[0] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dir;
                        }
                    } else {
                        fileDirectory = StoragePaths[0] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dir;
                    }
                } else {
                    // A secondary volume is chosen only when it is listed and reported as mounted;
                    // otherwise the primary path is used.
                    if (StoragePaths[1] != null && checkMounted(context, StoragePaths[1])) {
                        if (isDownloadToSdcard) {
                            fileDirectory = StoragePaths[1] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dir;
                        } else {
                            fileDirectory = StoragePaths[0] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dir;
                        }
                    } else {
                        fileDirectory = StoragePaths[0] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dir;
                    }
                }
            }
            // With one volume, or nothing chosen, the path is built from getSDPath instead, which
            // may be the system root when external storage is unmounted.
            if (StoragePaths.length == 1 || TextUtils.isEmpty(fileDirectory)) {
                fileDirectory = getSDPath() + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + dir;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileDirectory = null;
        }
        return fileDirectory;
    }

    private static String getSDPath() {
        if (mounted()) {
            return Environment.getExternalStorageDirectory().toString();
        }
        // Environment.getRootDirectory is the /system partition, reached only when external
        // storage is not mounted.
        return Environment.getRootDirectory().toString();
    }

    private static boolean mounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 判断某一个存储介质是否已经挂载
     *
     * @param mountPoint 存储介质的挂载路径
     * @return true:已经挂载 false：未挂载
     */
    public static boolean checkMounted(Context context, String mountPoint) {
        if (null == mountPoint) {
            return false;
        }

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String state = null;
        try {
            Class<?>[] parameterTypes = new Class[1];
            parameterTypes[0] = String.class;
            // getVolumeState(String) is also hidden. Any reflection or invocation failure is
            // treated as not mounted.
            Method method = sm.getClass().getMethod("getVolumeState", parameterTypes);
            state = (String) method.invoke(sm, mountPoint);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * The array must be non-null. A null from listFiles throws inside the caller's try and ends
     * the whole sweep.
     */
    private static void checkFiles(File[] files, List<VideoDownloadInfo> videoDownloadInfoList) {
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        for (File file : files) {
            // A zero-length file is deleted here, and the loop still runs the age check for it.
            if (file.length() == 0) {
                file.delete();
            }
            // The creation time is stored in Hawk under the file's absolute path. The default 0
            // means no record, and such files are kept however old they are.
            long createTime = Hawk.get(file.getAbsolutePath(), 0L);
            // Example: a stored time 14 days ago gives an age over 13 days, so the file is
            // removed, while a 12-day-old file stays.
            if (createTime != 0 && System.currentTimeMillis() - createTime > TimeUnit.DAYS.toMillis(13)) {
                // 超过了13天期限，直接删除文件
                boolean isSuccess = file.delete();
                if (isSuccess) {
                    // The Hawk key is dropped only when the delete succeeded, so a failed delete
                    // is retried on the next sweep.
                    Hawk.delete(file.getAbsolutePath());
                }
                // Matching database rows are removed even if the file delete failed.
                if (videoDownloadInfoList != null && videoDownloadInfoList.size() > 0) {
                    for (VideoDownloadInfo downloadInfo : videoDownloadInfoList) {
                        if (file.getAbsolutePath().equals(downloadInfo.getVideo_local_path())) {
                            //删除数据库的
                            helper.getDownloadVideosDAO().delete(downloadInfo);
                        }
                    }
                }
            }
        }
    }

    //检测SD卡的文件
    public static void checkSDDownloadFile(Context context) {
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            List<VideoDownloadInfo> videoDownloadInfoList = helper.getDownloadVideosDAO().queryForAll();
            // Without a second volume, the true and false lookups both resolve to the primary
            // directory, so the same folders are swept twice.
            File videoCacheFilesSD = new File(getFileDirectory(BabySongApplicationProxy.getApplication(), StorageUtils.CACHE_DIRECTORY, true));
            File[] cacheFilesSD = videoCacheFilesSD.listFiles();
            File videoCacheFilesLocal = new File(getFileDirectory(BabySongApplicationProxy.getApplication(), StorageUtils.CACHE_DIRECTORY, false));
            File[] cacheFilesLocal = videoCacheFilesLocal.listFiles();
            File videoMoviesFilesSD = new File(getFileDirectory(BabySongApplicationProxy.getApplication(), StorageUtils.MOVIES_DIRECTORY, true));
            File[] moviesFilesSD = videoMoviesFilesSD.listFiles();
            File videoMoviesFilesLocal = new File(getFileDirectory(BabySongApplicationProxy.getApplication(), StorageUtils.MOVIES_DIRECTORY, false));
            File[] moviesFilesLocal = videoMoviesFilesLocal.listFiles();
            // The video list was queried before these sweeps, so rows deleted inside checkFiles
            // remain in it for the loop below.
            checkFiles(cacheFilesLocal, videoDownloadInfoList);
            checkFiles(moviesFilesLocal, videoDownloadInfoList);
            checkFiles(cacheFilesSD, videoDownloadInfoList);
            checkFiles(moviesFilesSD, videoDownloadInfoList);
            if (videoDownloadInfoList != null && !videoDownloadInfoList.isEmpty()) {
                for (VideoDownloadInfo info : videoDownloadInfoList) {
                    // Only finished rows whose source is 2 expire by age. Here age is measured
                    // from the row's update time, not from the Hawk creation time.
                    if (info.is_finished()) {
                        String path = info.getVideo_local_path();
                        if (info.getSource() == 2) {
                            if (System.currentTimeMillis() - info.getUpdateTime() > TimeUnit.DAYS.toMillis(13)) {
                                //超过了时间的直接删除
                                helper.getDownloadVideosDAO().delete(info);
                                File file = new File(path);
                                file.delete();
                            }
                        }
                    }
                }
            }
            // Audio rows are checked only against their own stored path, not against the directory
            // sweeps above.
            List<AudioDownloadInfo> audioDownloadInfoList = helper.getDownloadAudiosDAO().queryForAll();
            if (audioDownloadInfoList != null && !audioDownloadInfoList.isEmpty()) {
                for (AudioDownloadInfo info : audioDownloadInfoList) {
                    if (info.is_finished()) {
                        String path = info.getAudio_local_path();
                        // Rows without a path are skipped and kept.
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        File audioFile = new File(path);
                        // A finished row whose file is already gone is deleted whatever its source
                        // or age.
                        if (!audioFile.exists()) {
                            //文件都已经删除，那么直接同步将数据库的删除掉
                            helper.getDownloadAudiosDAO().delete(info);
                            continue;
                        }

                        if (info.getSource() == 2) {
                            if (System.currentTimeMillis() - info.getUpdateTime() > TimeUnit.DAYS.toMillis(13)) {
                                //先删除数据库的，后删除文件
                                helper.getDownloadAudiosDAO().delete(info);
                                audioFile.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取SD卡缓存可用空间
    public static long getSDAvailableSize(Context context, String dir) {
        return getSDAvailableSize(context, dir, null);
    }

    public static long getSDAvailableSize(Context context, String dir, Boolean isDownloadToSdcard) {
        try {
            String path = getFileDirectory(context, dir, isDownloadToSdcard);
            // The path is cut back to the volume root. For example,
            // /storage/emulated/0/Android/data/<pkg>/files/Movies gives /storage/emulated/0. The
            // internal files fallback has no /Android/data segment, so substring throws and the
            // method returns 0.
            path = path.substring(0, path.indexOf("/Android/data"));
            return getPathAvailableSize(context, path);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The result is block size times available blocks, computed in long. For example, 4096 × 1000
     * gives 4,096,000 bytes.
     */
    private static long getPathAvailableSize(Context context, String path) {
        StatFs statFs = new StatFs(path);
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getPath();
            statFs = new StatFs(path);
        }
        long v1 = statFs.getBlockSize();
        long v2 = statFs.getAvailableBlocks();
        return v1 * v2;
    }

    /**
     * Only one level is counted. A plain file returns its own length, and subdirectories add only
     * their own length, not their contents. An unreadable directory makes listFiles return null;
     * the exception is caught and the sum so far is returned.
     */
    public static long getFileSize(Context context, String dir) {
        long size = 0;
        try {
            File file = new File(dir);
            if (!file.isDirectory()) {
                return file.length();
            }
            File[] files = file.listFiles();
            for (File fileIndex : files) {
                size += fileIndex.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getCacheKey(String key) {
        // String.hashCode can be negative, giving keys such as media-123. Different keys that
        // share a hash map to the same cache key.
        return key != null ? "media" + key.hashCode() : null;
    }

    public static String getDownloadCacheKey(String key) {
        return key != null ? "download" + key.hashCode() : null;
    }

    /**
     * The path must be a readable directory whose listing does not throw.
     */
    public static boolean isFilePathAvailable(String filePath) {
        File lsFilePath = new File(filePath);
        if (lsFilePath.isDirectory()) {
            if (lsFilePath.canRead()) {
                File[] files = lsFilePath.listFiles();
                if (files.length >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取设备已挂载的外部存储路径
     * 列表中第一个为设备内置存储，后面的为外置存储路径如 sdcard、otg、usb等
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static List<String> getStoragePaths() {
        List<String> pathes = new ArrayList<>();
        //仅适用于 android 4.4 及以上版本
        if (osNum >= Build.VERSION_CODES.KITKAT) {
            // Passing null asks for the base files directory on each volume. Null entries mark
            // volumes that are not available.
            File[] files = BabySongApplicationProxy.getApplication().getExternalFilesDirs(null);
            for (File dir : files) {
                if (dir == null) continue;
                String path = null;
                try {
                    // This prefers the canonical form, so symlinked paths are stored resolved. If
                    // canonicalisation throws, the absolute path is kept.
                    path = dir.getAbsolutePath().equals(dir.getCanonicalPath()) ? dir.getAbsolutePath() : dir.getCanonicalPath();
                    pathes.add(path);
                } catch (Exception e) {
                    path = dir.getAbsolutePath();
                    pathes.add(path);
                }
            }
        }
        Scanner scanner = null;
        try {
            // The vold.fstab file is read on every API level. When it is missing, the exception
            // ends parsing and the paths gathered so far are returned.
            scanner = new Scanner(new File("/system/etc/vold.fstab"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                if (line.startsWith("dev_mount")) {
                    // The third space-separated field of a dev_mount line is the mount point. For
                    // example, "dev_mount sdcard /mnt/sdcard auto ..." gives /mnt/sdcard, and any
                    // :suffix is cut off below.
                    String mountPath = line.split(" ")[2];
                    if (mountPath.contains(":")) {
                        mountPath = mountPath.substring(0, mountPath.indexOf(":"));
                    }
                    //地址中包含 usb字符串的直接跳过
                    if (!mountPath.contains("usb") && !pathes.contains(mountPath) && StorageUtils.isFilePathAvailable(mountPath)) {
                        pathes.add(mountPath);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return pathes;
    }

    /**
     * 获取剩余空间
     */
    public static long getAvailableSize() {
        // The result is free space on the volume that holds the Movies folder under the current
        // preference. It is 0 when that folder resolves to internal storage.
        return getSDAvailableSize(BabySongApplicationProxy.getApplication(), StorageUtils.MOVIES_DIRECTORY);
    }

    /**
     * 获取缓存的大小
     */
    public static long getTotalCacheSize() {
        // Both folders are resolved through the current preference, so files on the other volume
        // are not counted.
        long videoSize = getFileSize(BabySongApplicationProxy.getApplication(), StorageUtils.getFileDirectory(BabySongApplicationProxy.getApplication(), MOVIES_DIRECTORY));
        long musicSize = getFileSize(BabySongApplicationProxy.getApplication(), StorageUtils.getFileDirectory(BabySongApplicationProxy.getApplication(), MUSICES_DIRECTORY));
        return videoSize + musicSize;
    }

    /**
     * This one DecimalFormat instance is shared by every formatBytes call. DecimalFormat is not
     * thread-safe, so concurrent callers share its state.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * 格式化文件大小
     */
    public static String formatBytes(long fileSize) {
        String ret;
        // Bytes are converted to MiB, then to GiB. Values up to and including 1 GiB are shown in
        // M: 1073741824 gives 1024.0M, while 1572864000 gives about 1.46 GiB, formatted as 1.5G.
        float file = (float) fileSize * 1.0f / 1024.0f / 1024.0f;
        float g = file / 1024f;
        if (g <= 1f) {
            ret = decimalFormat.format(file) + "M";
        } else {
            ret = decimalFormat.format(g) + "G";
        }

        return ret;
    }

}
