/*
 * Checks whether the movies storage area has more than 50 MiB free. When it does not, space is
 * freed on a pool thread: first the video-cache folder is cleared, then downloaded videos are
 * deleted, oldest update first, until enough is free. The return value reflects only the check
 * made before cleanup starts.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.os.Environment;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMemoryUtil {

    public static boolean checkMemory(final Context context) {
        // 52428800 is 50 × 1024 × 1024 bytes. The method returns false as soon as cleanup is
        // queued, and the caller does not wait for it.
        if (StorageUtils.getSDAvailableSize(context, Environment.DIRECTORY_MOVIES) <= 52428800L) {
            // 磁盘空间不足
            ThreadExecutor.runOnThreadPool(() -> {
                try {
                    // Free space is measured again on the worker, because it may have changed
                    // since the caller's check.
                    if (StorageUtils.getSDAvailableSize(context, Environment.DIRECTORY_MOVIES) <= 52428800L) {
                        //首先删除video-cache文件夹
                        FileUtil.deleteFolderChildren(new File(StorageUtils.getFileDirectory(BabySongApplicationProxy.getApplication(), "video-cache")));
                    }
                    long memory = StorageUtils.getSDAvailableSize(context, Environment.DIRECTORY_MOVIES);
                    if (memory <= 52428800L) {
                        List<VideoDownloadInfo> videoDownloadInfoList;
                        // Sorted by updateTime ascending, so the records updated longest ago are
                        // deleted first.
                        videoDownloadInfoList = LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                                .queryBuilder().orderBy("updateTime", true).query();
                        List<VideoDownloadInfo> deleteVideoDownloadInfoList = new ArrayList<>();
                        for (VideoDownloadInfo videoDownloadInfo :
                                videoDownloadInfoList) {
                            // Only records whose source is 1 or 2 are candidates; all others are
                            // kept regardless of space.
                            if (videoDownloadInfo.getSource() == 1 || videoDownloadInfo.getSource() == 2) {
                                deleteVideoDownloadInfoList.add(videoDownloadInfo);
                            }
                        }
                        // Free space is measured again after each removal, and the loop stops when
                        // it exceeds 50 MiB or the candidates run out. The database row is deleted
                        // whether or not the file was removed, and a failure on one entry is
                        // logged without ending the loop.
                        while (deleteVideoDownloadInfoList.size() > 0 && memory <= 52428800L) {
                            VideoDownloadInfo delVideo = deleteVideoDownloadInfoList.get(0);
                            deleteVideoDownloadInfoList.remove(0);
                            try {
                                File file = new File(delVideo.getVideo_local_path());
                                file.delete();
                                LocalDatabaseHelper.getHelper().getDownloadVideosDAO().delete(delVideo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            memory = StorageUtils.getSDAvailableSize(context, Environment.DIRECTORY_MOVIES);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            return false;
        } else {
            return true;
        }
    }
}
