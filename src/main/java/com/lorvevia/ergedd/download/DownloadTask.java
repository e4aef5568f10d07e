/*
 * Runs one file download through HttpDownloadTool and reports it to an OnDownloadListener and its
 * owning DownloadQueue. start() calls the tool's ready() on a background thread, then on the main
 * thread reads the file size and either starts the transfer or reports an error and finishes in
 * the queue. The tool's updates add to downloadedSize, send throttled progress reports and, once
 * the size is reached, validate the file before reporting end or error and calling the queue's
 * finish(). The static factories choose the storage subdirectory, file name and expected MD5.
 */
package com.lorvevia.ergedd.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.HexUtil;
import com.lorvevia.ergedd.util.MD5Util;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.TrackUtil;

import java.io.File;
import java.io.FileInputStream;

public class DownloadTask {
    /**
     * Passed to HttpDownloadTool as its thread count.
     */
    private static int DOWNLOAD_THREAD_COUNT = 1;

    private String mLocalPath;
    private int fileSize;
    private int downloadedSize;
    private String url;
    private String md5;

    private HttpDownloadTool mHttpDownloadTool;
    private DownloadQueue mDownloadQueue = null;


    public interface OnDownloadListener {
        void downloadProgress(int downloadedSize, int fileSize);

        void downloadStart(int fileSize);

        void downloadEnd(int fileSize);

        void downloadError(int fileSize);
    }

    public HttpDownloadTool.Download_State state;

    public HttpDownloadTool.Download_State getState() {
        return mHttpDownloadTool.getState();
    }

    /**
     * Pauses the tool and marks the queue idle without removing this task, so it can be resumed;
     * the listener still gets downloadError.
     */
    public void onError() {//出错时调用这个接口

        pause();
        if (mDownloadQueue != null) {
            mDownloadQueue.onError();
        }
        if (onDownloadListener != null) {
            onDownloadListener.downloadError(fileSize);
        }
    }

    private OnDownloadListener onDownloadListener;

    /**
     * Receives the tool's callbacks; completeSize is treated as an increment, not a running total.
     */
    private HttpDownloadTool.DownloadHttpToolListener updateListener = new HttpDownloadTool.DownloadHttpToolListener() {
        private int last_update_size = 0;
        // 256 * 1024 = 262144 bytes: progress is reported only after more than this much new data,
        // e.g. with last report at 0, a total of 300000 triggers a report and becomes the new
        // baseline.
        private static final int UPDATE_THRESH_HOLD = 256 * 1024;

        @Override
        public void onUpdate(int index, String url, int completeSize) {
            synchronized (DownloadTask.this) {
                downloadedSize += completeSize;
            }

            if (downloadedSize - last_update_size > UPDATE_THRESH_HOLD) {
                if (onDownloadListener != null) {
                    onDownloadListener.downloadProgress(downloadedSize, fileSize);

                }
                last_update_size = downloadedSize;
            }
            // Completion check; it can pass more than once if further updates arrive after the
            // total is reached.
            if (downloadedSize >= fileSize) {
                boolean fileValid = true;
                try {
                    // The MD5 check runs only when an expected hash was given; the hex digests are
                    // compared ignoring case, and a mismatch deletes the local file.
                    if (!TextUtils.isEmpty(md5)) {
                        FileInputStream input = new FileInputStream(new File(getLocalPath()));
                        String fileMd5;
                        try {
                            fileMd5 = HexUtil.encodeHexStr(MD5Util.md5(input));
                        } finally {
                            input.close();
                        }
                        if (!md5.equalsIgnoreCase(fileMd5)) {
                            fileValid = false;
                            TrackUtil.trackEvent("download", "md5.check.fail");
                            new File(getLocalPath()).delete();
                        } else {
                            TrackUtil.trackEvent("download", "md5.check.success");
                        }
                    }

                    // A total of 100 bytes or less is treated as a bad response; the file is
                    // deleted even if the MD5 matched.
                    if (fileSize <= 100) {
                        fileValid = false;
                        TrackUtil.trackEvent("download", "file.size.error");
                        new File(getLocalPath()).delete();
                    }

                } catch (Exception e) {
                    fileValid = false;
                    e.printStackTrace();
                    TrackUtil.trackEvent("download", "md5.check.error");
                }
                mHttpDownloadTool.compelete();
                if (onDownloadListener != null && fileValid) {
                    onDownloadListener.downloadEnd(fileSize);
                } else if (onDownloadListener != null) {
                    onDownloadListener.downloadError(fileSize);
                }
                // finish() removes this task and starts the next one, whether or not the file was
                // valid.
                if (mDownloadQueue != null) {
                    mDownloadQueue.finish(DownloadTask.this, fileValid);
                }
            }
        }

        @Override
        public void onError() {
            DownloadTask.this.onError();
        }
    };

    public DownloadTask(String fileDirectory, String filename, String url, String md5) {
        this.url = url;
        // The local path is derived exactly as the tool is given it, so getLocalPath() points at
        // the file the tool writes.
        mLocalPath = fileDirectory + File.separator + filename;
        mHttpDownloadTool = new HttpDownloadTool(DOWNLOAD_THREAD_COUNT, url, fileDirectory,
                filename, updateListener);
        this.md5 = md5;
    }

    /**
     * Passes no MD5, so only the size check applies.
     */
    public static DownloadTask createAPKDownloadTask(String url) {
        String fileDirectory = StorageUtils.getFileDirectory(BabySongApplicationProxy.getApplication(), "temp");
        String filename = StorageUtils.getDownloadCacheKey(url);
        filename = filename + ".apk";
        return new DownloadTask(fileDirectory, filename, url, null);
    }

    public static DownloadTask createPatchDownloadTask(String url, String fileName, String md5) {
        String fileDirectory = StorageUtils.getFileDirectory(BabySongApplicationProxy.getApplication(), "Patch");
        return new DownloadTask(fileDirectory, fileName, url, md5);
    }

    public static DownloadTask createSoDownloadTask(String url, String fileName, String md5) {
        String fileDirectory = StorageUtils.getFileDirectory(BabySongApplicationProxy.getApplication(), "jniLibs");
        DownloadTask downloadTask = new DownloadTask(fileDirectory, fileName, url, md5);

        // The listener's methods do nothing; callbacks have a target but no effect.
        downloadTask.setOnDownloadListener(new OnDownloadListener() {
            @Override
            public void downloadProgress(int downloadedSize, int fileSize) {
            }

            @Override
            public void downloadStart(int fileSize) {
            }

            @Override
            public void downloadEnd(int fileSize) {
            }

            @Override
            public void downloadError(int fileSize) {
            }
        });
        return downloadTask;
    }

    public static DownloadTask createVideoDownloadTask(VideoModel model,String url, String md5) {
        model.getId();
        model.getName();
        String fileDirectory = StorageUtils.getFileDirectory(BabySongApplicationProxy.getApplication(), "Movies");
        // The file name comes from the URL's cache key, so the same URL always maps to the same
        // file under "Movies".
        String filename = StorageUtils.getDownloadCacheKey(url);
        return new DownloadTask(fileDirectory, filename, url, md5);
    }


    /**
     * The URL is the model's resource; no MD5 is supplied, so only the size check applies.
     */
    public static DownloadTask createAudioDownloadTask(AudioModel model) {
        model.getId();
        String audioUrl = model.getResource();
        model.getName();
        String fileDirectory = StorageUtils.getFileDirectory(BabySongApplicationProxy.getApplication(), "Musics");
        String fileName = StorageUtils.getDownloadCacheKey(audioUrl);
        return new DownloadTask(fileDirectory, fileName, audioUrl, null);
    }

    public String getDownloadUrl() {
        return url;
    }


    public void setDownloadQueue(DownloadQueue downloadQueue) {
        mDownloadQueue = downloadQueue;
    }


    /**
     * ready() runs off the main thread; onPostExecute then runs on the main thread, where the
     * listener is notified and the transfer is started.
     */
    public void start() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                mHttpDownloadTool.ready();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                fileSize = mHttpDownloadTool.getFileSize();
                if (fileSize > 0) {
                    // Starts the counter from what the tool already holds, so a resumed download
                    // continues its progress instead of restarting at zero.
                    downloadedSize = mHttpDownloadTool.getCompeleteSize();
                    if (onDownloadListener != null) {
                        onDownloadListener.downloadStart(fileSize);
                    }
                    mHttpDownloadTool.start();
                } else {
                    mHttpDownloadTool.compelete();

                    if (onDownloadListener != null) {
                        onDownloadListener.downloadError(fileSize);
                    }
                    if (mDownloadQueue != null) {
                        mDownloadQueue.finish(DownloadTask.this, false);
                    }

                }
            }
        }.execute();
    }

    public void pause() {
        mHttpDownloadTool.pause();
    }

    public void delete() {
        mHttpDownloadTool.delete();
    }

    /**
     * Deletes the tool's data first so start() downloads from the beginning.
     */
    public void reset() {
        mHttpDownloadTool.delete();
        start();
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        onDownloadListener = listener;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

}
