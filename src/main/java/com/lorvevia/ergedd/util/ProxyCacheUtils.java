/*
 * Owns the shared HTTP proxy cache server and tidies the video-cache directory. cleanCache runs on
 * the thread pool. It first moves downloaded videos into the Movies directory, then collects the
 * names that must stay and deletes every other finished cache file. moveCacheFileSync is static
 * synchronized, so moves started by moveCacheFile and by cleanCache run one at a time; the lock on
 * cleanCache only covers submitting its task.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.os.Environment;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Magnet;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.util.Magnet.MagnetUtils;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class ProxyCacheUtils {

    private static HttpProxyCacheServer proxy;

    /**
     * Only the first call builds the server; later calls return that server and ignore their
     * context and directory arguments.
     */
    public static HttpProxyCacheServer getProxy(final Context context, final String fileDirectory) throws Exception {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context, fileDirectory);
        }
        return proxy;
    }

    public static synchronized void cleanCache() {
        ThreadExecutor.runOnThreadPool(() -> {
            try {
                // Moving first takes downloaded videos out of the cache directory before it is
                // listed, so they are not treated as stray files.
                moveCacheFileSync();
                String moviesDirectory = StorageUtils.getFileDirectory(
                        BabySongApplicationProxy.getApplication(), "video-cache");
                File movies = new File(moviesDirectory);
                File[] files = movies.listFiles();
                HashSet<String> cacheFileNames = new HashSet<>();
                Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
                //下载队列的缓存文件名
                List<Magnet> magnets = MagnetUtils.getInstance().getMagnets();
                if (magnets != null && magnets.size() > 0) {
                    for (Magnet magnet : magnets) {
                        // The generator turns each queued preview URL into the file name it is
                        // compared with below.
                        cacheFileNames.add(md5FileNameGenerator.generate(magnet.getPrevideo().getUrl()));
                    }
                }
                //已下载视频仍在缓存目录中的文件名
                List<VideoDownloadInfo> downloadInfos = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForAll();
                if (downloadInfos != null) {
                    for (VideoDownloadInfo info : downloadInfos) {
                        if (info.getVideo_local_path() != null) {
                            // Keeps downloaded files that the move left in the cache directory,
                            // matched by bare file name.
                            cacheFileNames.add(new File(info.getVideo_local_path()).getName());
                        }
                    }
                }

                //缓存文件与下载队列进行比对，只要本地缓存文件名在队列的文件列表中没有找到则认为是废缓存文件可进行删除
                TrackUtil.trackEvent("Cache", "check.file");
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // Files ending in .download are left alone; every other file whose name is
                        // not in the keep set is deleted and counted by a tracking event.
                        if (!file.getAbsolutePath().endsWith(".download")) {//download之外的文件需要进行比对
                            if (!cacheFileNames.contains(file.getName())) {
                                file.delete();
                                TrackUtil.trackEvent("Cache", "check.file.error");
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure ends the pass quietly, and files already deleted stay deleted.
                e.printStackTrace();
            }
        });
    }

    public static void moveCacheFile() {
        // Returns at once; the move itself runs on the thread pool.
        ThreadExecutor.runOnThreadPool(() -> moveCacheFileSync());
    }

    private static synchronized void moveCacheFileSync() {
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            List<VideoDownloadInfo> videoDownloadInfos = helper.getDownloadVideosDAO().queryForAll();
            for (VideoDownloadInfo info : videoDownloadInfos) {
                // Entries without a local path are skipped; a failing entry does not stop the rest.
                try {
                    // Only paths containing video-cache are moved, into the Movies directory under
                    // the same file name.
                    if (info.getVideo_local_path() != null && info.getVideo_local_path().contains("video-cache")) {
                        //缓存目录中的视频迁移到Movies目录
                        File oldFile = new File(info.getVideo_local_path());
                        String fileDirectory = StorageUtils.getFileDirectory(BabySongApplicationProxy.getApplication(), Environment.DIRECTORY_MOVIES);
                        String newFilePath = fileDirectory + File.separator + oldFile.getName();
                        FileUtil.moveFile(oldFile.getAbsolutePath(), fileDirectory);
                        //更新hawk中的文件路径
                        long playingPosition = Hawk.get(oldFile.getAbsolutePath(), 0L);
                        if (playingPosition > 0) {
                            Hawk.put(newFilePath, playingPosition);
                        }
                        //更新数据库的文件路径
                        File pathFile = new File(newFilePath);
                        // The database is updated only if the file really exists at the new path,
                        // so a failed move keeps the old path in the record.
                        if (pathFile.exists()) {
                            info.setVideo_local_path(newFilePath);
                            helper.getDownloadVideosDAO().update(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
