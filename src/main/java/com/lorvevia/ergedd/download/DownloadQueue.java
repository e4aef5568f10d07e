/*
 * Keeps named, lazily created download queues, each running at most one DownloadTask at a time.
 * add() rejects a task whose URL file name matches one already queued, then starts the head task
 * if nothing is running. runNextTask() only peeks, so the running task stays queued until
 * DownloadTask calls finish(), which removes it and starts the next. Starting is gated by Wi-Fi
 * being available, the Wi-Fi-only preference being off, or forceDownload; that flag is cleared
 * after a start. mCurrentTask is the shared "busy" marker that pause(), stop() and onError()
 * clear.
 */
package com.lorvevia.ergedd.download;

import android.support.annotation.NonNull;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.SongDownloadInfo;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Utility;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownloadQueue {
    private final Queue<DownloadTask> mDownloadQueue = new LinkedList<DownloadTask>();
    private DownloadTask mCurrentTask = null;

    /**
     * Registry of queues by id; the no-argument getInstance() uses the "default" entry, and each
     * id gets its own independent queue.
     */
    private static HashMap<String, DownloadQueue> map = new HashMap();


    /**
     * Lets the next start bypass the Wi-Fi gate once; runNextTask() clears it after starting a
     * task.
     */
    private boolean forceDownload = false;

    private DownloadQueue() {
    }

    public static DownloadQueue getInstance() {
        DownloadQueue downloadQueue = map.get("default");
        if (downloadQueue == null) {
            downloadQueue = new DownloadQueue();
            map.put("default", downloadQueue);
        }
        return downloadQueue;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }

    public void setForceDownload(boolean forcedownload) {
        this.forceDownload = forcedownload;
    }

    public static DownloadQueue getInstance(String id) {
        DownloadQueue downloadQueue = map.get(id);
        if (downloadQueue == null) {
            downloadQueue = new DownloadQueue();
            map.put(id, downloadQueue);
        }

        return downloadQueue;
    }

    public DownloadTask getCurrentTask() {
        return mCurrentTask;
    }

    public Queue<DownloadTask> getDownloadQueue() {
        return mDownloadQueue;
    }

    /**
     * Returns true only when the task was queued; a duplicate by file name is dropped and false is
     * returned, and its queue reference is never set.
     */
    public boolean add(DownloadTask task) {
        boolean startTask = true;

        synchronized (mDownloadQueue) {
            if (mDownloadQueue.size() > 0) {
                for (DownloadTask taskcopy : mDownloadQueue) {
                    String taskURL = taskcopy.getDownloadUrl();
                    String taskURL1 = task.getDownloadUrl();
                    try {
                        taskURL = spliteNameByUrl(taskURL);
                        taskURL1 = spliteNameByUrl(taskURL1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Tasks are compared by the last URL segment without the query, so two hosts
                    // serving the same file name count as duplicates.
                    if (taskURL.equals(taskURL1)) {
                        startTask = false;
                        break;
                    }
                }
            }
            if (startTask) {
                task.setDownloadQueue(this);
                mDownloadQueue.add(task);
                // Starts the task at once only when the queue is idle; otherwise it waits until
                // finish() advances the queue.
                if (mCurrentTask == null) {
                    runNextTask();
                }
            }
        }
        return startTask;
    }

    /**
     * Returns true as soon as a queued task has the same file name; each mismatch sets false, so
     * the result is false for an empty queue or when nothing matches.
     */
    public boolean check(DownloadTask task) {
        boolean exist = true;
        if (mDownloadQueue.size() > 0) {
            for (DownloadTask taskcopy : mDownloadQueue) {
                String taskURL = taskcopy.getDownloadUrl();
                String taskURL1 = task.getDownloadUrl();
                try {
                    taskURL = spliteNameByUrl(taskURL);
                    taskURL1 = spliteNameByUrl(taskURL1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (taskURL.equals(taskURL1)) {
                    exist = true;
                    break;
                } else {
                    exist = false;

                }
            }
        } else exist = false;

        return exist;
    }

    /**
     * Compares full URL paths rather than file names, so "/a/x.mp3" and "/b/x.mp3" are different
     * here. A malformed URL keeps whatever string it held when the exception was raised.
     */
    public boolean isDownloading(String url) {
        if (url == null) {
            return false;
        }
        synchronized (mDownloadQueue) {
            if (mDownloadQueue.size() > 0) {
                for (DownloadTask task : mDownloadQueue) {
                    String originalURL = task.getDownloadUrl();
                    String skipURL = url;
                    try {
                        URL url1 = new URL(originalURL);
                        originalURL = url1.getPath();
                        URL url2 = new URL(skipURL);
                        skipURL = url2.getPath();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    Log.d("------>", originalURL.equals(skipURL) + " " + originalURL + "   " + skipURL);
                    if (originalURL.equals(skipURL)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts the queued task whose file name matches url, but only when nothing is running and the
     * Wi-Fi gate allows it. A matching task already in Downloading state is skipped and the search
     * continues.
     */
    public void continueDownload(String url) {
        if (url == null) {
            return;
        }

        synchronized (mDownloadQueue) {
            if (mCurrentTask != null) {
                return;
            }
            if (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) || !Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getWifiOnly() || forceDownload) {
                if (mDownloadQueue.size() > 0) {
                    for (DownloadTask task : mDownloadQueue) {
                        String originalURL = task.getDownloadUrl();
                        String skipURL = url;
                        Log.d("index---->original-->", "\n\n" + originalURL + "\n" + skipURL);
                        try {
                            originalURL = spliteNameByUrl(originalURL);
                            skipURL = spliteNameByUrl(skipURL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("index---->", "\n\n" + originalURL + "\n" + skipURL);

                        if (originalURL.equals(skipURL)) {
                            if (task.getState() == HttpDownloadTool.Download_State.Downloading) {
                                continue;
                            }
                            mCurrentTask = task;
                            task.start();
                            // isWifi comes from the last resumeDownload() call; off Wi-Fi, a
                            // forced start consumes the override so later tasks wait again.
                            if (!isWifi) {
                                this.forceDownload = false;
                            }
                            break;
                        }
                    }
                }
            }
        }

    }

    @NonNull
    public String spliteNameByUrl(String originalURL) {
        if (originalURL.contains("?")) {
            originalURL = originalURL.substring(0, originalURL.indexOf("?"));
        }
        return originalURL.substring(originalURL.lastIndexOf("/") + 1);
    }

    boolean isWifi = true;

    /**
     * Records the network state for continueDownload() and starts the head task only when no task
     * is current.
     */
    public void resumeDownload(boolean isWifi) {
        this.isWifi = isWifi;
        if (mCurrentTask != null) {
            return;
        }
        runNextTask();
    }

    /**
     * Removes only the first task with a matching file name. The loop breaks immediately after the
     * removal, so the iterator is not advanced over the changed queue. mCurrentTask is left as it
     * is.
     */
    public void removeTask(String url) {
        if (url == null) {
            return;
        }
        synchronized (mDownloadQueue) {
            if (mDownloadQueue.size() > 0) {
                for (DownloadTask task : mDownloadQueue) {
                    String originalURL = task.getDownloadUrl();
                    String skipURL = url;
                    try {
                        originalURL = spliteNameByUrl(originalURL);
                        skipURL = spliteNameByUrl(skipURL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (originalURL.equals(skipURL)) {
                        mDownloadQueue.remove(task);
                        Log.d("download---->", "移除成功");
                        break;
                    }
                }
            }
        }
    }

    public void remove(DownloadTask task) {
        synchronized (mDownloadQueue) {
            mDownloadQueue.remove(task);
        }
    }


    /**
     * Called by DownloadTask on completion and on failed size lookup; clearing mCurrentTask before
     * runNextTask() is what lets the next head task start.
     */
    public void finish(DownloadTask task, boolean isLoadSuccess) {
        synchronized (mDownloadQueue) {
            mDownloadQueue.remove(task);
            mCurrentTask = null;
            Log.d("download--------->", "finish");
            runNextTask();
        }
    }

    /**
     * Only marks the queue idle; the failed task stays queued and is not restarted until
     * resumeDownload() or continueDownload() is called.
     */
    public void onError() {
        mCurrentTask = null;
    }

    /**
     * Pauses every task and deletes its unfinished SongDownloadInfo rows matched by song_url.
     * After clear() the runNextTask() call finds an empty queue and starts nothing.
     */
    public void stop() {
        synchronized (mDownloadQueue) {
            for (DownloadTask task : mDownloadQueue) {
                task.pause();
                HashMap<String, Object> args = new HashMap<String, Object>();
                args.put("song_url", task.getDownloadUrl());
                args.put("is_finished", false);
                LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
                List<SongDownloadInfo> results = helper.getSongDownloadInfoRuntimeDAO().queryForFieldValues(args);
                if (results != null && results.size() > 0) {
                    for (SongDownloadInfo downloadInfo : results) {
                        helper.getSongDownloadInfoRuntimeDAO().delete(downloadInfo);
                    }
                }

            }
            mDownloadQueue.clear();
            mCurrentTask = null;
            runNextTask();
        }
    }

    /**
     * Unlike stop(), tasks stay queued so they can be resumed later.
     */
    public void pause() {
        synchronized (mDownloadQueue) {
            for (DownloadTask task : mDownloadQueue) {
                task.pause();
            }
            mCurrentTask = null;
        }
    }

    /**
     * Gate passes if Wi-Fi is usable, the Wi-Fi-only preference is off, or forceDownload is set;
     * the head is peeked, not polled, so finish() must remove it.
     */
    private void runNextTask() {
        if (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) || !Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getWifiOnly() || forceDownload) {
            synchronized (mDownloadQueue) {
                if (mDownloadQueue.size() > 0) {
                    Log.d("download--------->", "next");
                    mCurrentTask = mDownloadQueue.peek();
                    mCurrentTask.start();
                    this.forceDownload = false;
                }
            }
        }
    }

    public void restoreTask() {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("is_finished", false);
    }

    /**
     * True for a null or zero-size queue.
     */
    public boolean isEmpty() {
        return mDownloadQueue == null || mDownloadQueue.size() == 0;
    }
}
