/*
 * Deletes the chosen videos and songs one at a time, using the same three steps for each. When a
 * download record exists, it removes the local file and that record. It then cancels any queued
 * download by its URL. Last, it clears the id that DownloadHelper records while an item downloads.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadQueue;

import java.util.ArrayList;

/**
 * Deletes downloads the user chose: the file, its download record and a queued download of it.
 */
public class DeleteUtil {

    public static void deleteVideos(ArrayList<VideoModel> videos) {
        for (VideoModel video : videos) {
            VideoDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(video.getId());
            // Without a record there is no local file to delete, but the item may still be
            // downloading, so the queue and record steps below run anyway.
            if (info != null) {
                FileUtil.deleteFile(info.getVideo_local_path());
                LocalDatabaseHelper.getHelper().getDownloadVideosDAO().deleteById(video.getId());
            }
            // The queue's task is removed by the download URL, so a video without a URL has no
            // task to cancel.
            if (!TextUtils.isEmpty(video.getDownloadUrl())) {
                DownloadQueue.getInstance().removeTask(video.getDownloadUrl());
            }
            // This runs for every video, and removing an id that was never recorded has no effect.
            DownloadHelper.removeVideoRecordOnDownloadFinished(video.getId());
        }
    }

    public static void deleteAudios(ArrayList<AudioModel> audios) {
        for (AudioModel audio : audios) {
            AudioDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(audio.getId());
            if (info != null) {
                FileUtil.deleteFile(info.getAudio_local_path());
                LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().deleteById(audio.getId());
            }
            // A song is downloaded from its resource URL, so that URL is the queue key here.
            if (!TextUtils.isEmpty(audio.getResource())) {
                DownloadQueue.getInstance().removeTask(audio.getResource());
            }
            DownloadHelper.removeAudioRecordOnDownloadFinished(audio.getId());
        }
    }
}
