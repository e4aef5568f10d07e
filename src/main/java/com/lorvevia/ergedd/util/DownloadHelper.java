package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.event.AudioDownloadEvent;
import com.lorvevia.ergedd.event.VideoDownloadEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * Makes the download tasks of videos and songs. While one downloads its id is recorded here; its
 * progress goes out as VideoDownloadEvent / AudioDownloadEvent; its download record in the
 * database is written, finished, once the file has arrived.
 */
public class DownloadHelper {
    private static final Set<Integer> sVideoRecords = Collections.synchronizedSet(new HashSet<Integer>());
    private static final Set<Integer> sAudioRecords = Collections.synchronizedSet(new HashSet<Integer>());

    public static void addVideoRecord(int videoId) {
        sVideoRecords.add(videoId);
    }

    public static boolean containsVideoRecord(int videoId) {
        return sVideoRecords.contains(videoId);
    }

    public static void removeVideoRecordOnDownloadFinished(int videoId) {
        sVideoRecords.remove(videoId);
    }

    public static void addAudioRecord(int audioId) {
        sAudioRecords.add(audioId);
    }

    public static boolean containsAudioRecord(int audioId) {
        return sAudioRecords.contains(audioId);
    }

    public static void removeAudioRecordOnDownloadFinished(int audioId) {
        sAudioRecords.remove(audioId);
    }

    /**
     * Downloads the video from the first section of its play info, checked by its MD5; null
     * without one.
     */
    public static DownloadTask downloadWithPlayInfo(VideoModel video, PlayInfo playInfo) {
        if (playInfo == null || playInfo.getSections() == null || playInfo.getSections().length == 0) {
            return null;
        }
        return downloadVideo(video, playInfo.getSections()[0].getUrl(), playInfo.getSections()[0].getMd5());
    }

    /**
     * Downloads a partner (iQiyi) video from the address its page gave.
     */
    public static DownloadTask downloadWithIqiyi(VideoModel video, String url) {
        return downloadVideo(video, url, null);
    }

    private static DownloadTask downloadVideo(final VideoModel video, final String url, String md5) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final DownloadTask task = DownloadTask.createVideoDownloadTask(video, url, md5);
        task.setOnDownloadListener(new ProgressListener(task) {
            @Override
            void post(int completeSize, int fileSize, int updateSize) {
                EventBus.getDefault().post(new VideoDownloadEvent(url, video.getId(), completeSize, fileSize, updateSize));
            }

            @Override
            void finished() {
                VideoDownloadInfo info = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(video);
                info.setVideo_local_path(task.getLocalPath());
                info.setIs_finished(true);
                info.setUpdateTime(System.currentTimeMillis());
                LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(info);
                updateAlbum(video.getId());
            }

            @Override
            void failed() {
                removeVideoRecordOnDownloadFinished(video.getId());
            }
        });
        return task;
    }

    /**
     * Downloads the song from its resource URL.
     */
    public static DownloadTask downloadAudio(final AudioModel audio) {
        if (TextUtils.isEmpty(audio.getResource())) {
            return null;
        }
        final DownloadTask task = DownloadTask.createAudioDownloadTask(audio);
        task.setOnDownloadListener(new ProgressListener(task) {
            @Override
            void post(int completeSize, int fileSize, int updateSize) {
                EventBus.getDefault().post(new AudioDownloadEvent(audio.getResource(), audio.getId(), completeSize, fileSize, updateSize));
            }

            @Override
            void finished() {
                AudioDownloadInfo info = AudioDownloadInfo.createAudioDownloadInfo(audio);
                info.setAudio_local_path(task.getLocalPath());
                info.setIs_finished(true);
                info.setUpdateTime(System.currentTimeMillis());
                LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().createOrUpdate(info);
            }

            @Override
            void failed() {
                removeAudioRecordOnDownloadFinished(audio.getId());
            }
        });
        return task;
    }

    /**
     * Keeps the album of a downloaded video among the stored albums (the Mine tab lists those
     * with downloads): the album is fetched, the video added to its downloaded videos and the
     * album marked as used now.
     */
    public static void updateAlbum(final int videoId) {
        Api.video().getAlbumByVideoId(videoId, Utility.getSensitiveStatus()).enqueue(new BaseApiListener<Album>() {
            @Override
            protected void onApiSuccess(Album album) {
                if (album == null) {
                    return;
                }
                Album stored = LocalDatabaseHelper.getHelper().getAlbumDAO().queryForId(album.getId());
                if (stored != null) {
                    album = stored;
                }
                if (!album.getRelatedVideoIds().contains(videoId)) {
                    album.getRelatedVideoIds().add(videoId);
                }
                LocalDatabaseHelper.getHelper().getAlbumDAO().createOrUpdate(album);
                album.refreshUpdateTime();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    /**
     * Turns a task's callbacks into progress events: complete and total size, and the bytes since
     * the last event. A failed download is given up: its event has -1 as both complete size and
     * update size, which takes it off the lists and the queue.
     */
    private abstract static class ProgressListener implements DownloadTask.OnDownloadListener {
        private final DownloadTask mTask;
        private int mLastSize;

        ProgressListener(DownloadTask task) {
            mTask = task;
        }

        abstract void post(int completeSize, int fileSize, int updateSize);

        abstract void finished();

        abstract void failed();

        @Override
        public void downloadStart(int fileSize) {
            mLastSize = mTask.getDownloadedSize();
            post(mLastSize, fileSize, 0);
        }

        @Override
        public void downloadProgress(int downloadedSize, int fileSize) {
            post(downloadedSize, fileSize, downloadedSize - mLastSize);
            mLastSize = downloadedSize;
        }

        @Override
        public void downloadEnd(int fileSize) {
            finished();
            post(fileSize, fileSize, fileSize - mLastSize);
            mLastSize = fileSize;
        }

        @Override
        public void downloadError(int fileSize) {
            failed();
            post(-1, fileSize, -1);
        }
    }
}
