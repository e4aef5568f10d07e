package com.lorvevia.ergedd.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP in threadCount parts at once, each part by a range request
 * written at its place in the file. What each part has received is kept, so a paused download
 * goes on where it stopped when started again; delete starts it over.
 * The listener hears each chunk as it arrives (from the download threads) and a failure.
 */
public class HttpDownloadTool {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public enum Download_State {
        Ready, Downloading, Pause, Compelete, Delete
    }

    public interface DownloadHttpToolListener {
        /**
         * completeSize more bytes of part index arrived.
         */
        void onUpdate(int index, String url, int completeSize);

        void onError();
    }

    private final int mThreadCount;
    private final String mUrl;
    private final File mFile;
    private final DownloadHttpToolListener mListener;

    private volatile Download_State mState = Download_State.Ready;
    private int mFileSize;
    private long[] mStarts;
    private long[] mEnds;
    private long[] mDone;
    private Thread[] mThreads;

    public HttpDownloadTool(int threadCount, String url, String fileDirectory, String fileName, DownloadHttpToolListener listener) {
        mThreadCount = Math.max(1, threadCount);
        mUrl = url;
        mFile = new File(fileDirectory, fileName);
        mListener = listener;
    }

    /**
     * Asks the server for the file size and makes the file of that size, the parts split evenly.
     * Runs on a worker thread. When the size cannot be had getFileSize stays 0. A download already
     * under way for the same size keeps its progress.
     */
    public synchronized void ready() {
        int size = 0;
        HttpURLConnection connection = null;
        try {
            connection = open(null);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                size = connection.getContentLength();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (size <= 0) {
            mFileSize = 0;
            return;
        }
        if (size != mFileSize || mDone == null || !mFile.exists()) {
            mFileSize = size;
            mStarts = new long[mThreadCount];
            mEnds = new long[mThreadCount];
            mDone = new long[mThreadCount];
            long block = size / mThreadCount;
            for (int i = 0; i < mThreadCount; i++) {
                mStarts[i] = i * block;
                mEnds[i] = i == mThreadCount - 1 ? size - 1 : (i + 1) * block - 1;
            }
            try {
                mFile.getParentFile().mkdirs();
                RandomAccessFile file = new RandomAccessFile(mFile, "rw");
                try {
                    file.setLength(size);
                } finally {
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                mFileSize = 0;
                return;
            }
        }
        mState = Download_State.Ready;
    }

    public int getFileSize() {
        return mFileSize;
    }

    /**
     * The bytes received so far, over all parts.
     */
    public synchronized int getCompeleteSize() {
        long sum = 0;
        if (mDone != null) {
            for (long done : mDone) {
                sum += done;
            }
        }
        return (int) sum;
    }

    public Download_State getState() {
        return mState;
    }

    /**
     * Starts a thread for each part not yet complete.
     */
    public synchronized void start() {
        if (mDone == null || mState == Download_State.Downloading) {
            return;
        }
        mState = Download_State.Downloading;
        if (mThreads == null) {
            mThreads = new Thread[mThreadCount];
        }
        for (int i = 0; i < mThreadCount; i++) {
            if (mStarts[i] + mDone[i] <= mEnds[i]) {
                final int index = i;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadPart(index);
                    }
                }, "HttpDownloadTool-" + i);
                mThreads[i] = thread;
                thread.start();
            }
        }
    }

    /**
     * The threads stop after the chunk they are reading.
     */
    public void pause() {
        if (mState == Download_State.Downloading) {
            mState = Download_State.Pause;
        }
    }

    /**
     * Stops the download, deletes the file and forgets the progress.
     */
    public synchronized void delete() {
        mState = Download_State.Delete;
        mDone = null;
        mFileSize = 0;
        mFile.delete();
    }

    public void compelete() {
        mState = Download_State.Compelete;
    }

    private void downloadPart(int index) {
        HttpURLConnection connection = null;
        try {
            long from;
            long to;
            synchronized (this) {
                if (mDone == null || mThreads[index] != Thread.currentThread()) {
                    return;
                }
                from = mStarts[index] + mDone[index];
                to = mEnds[index];
            }
            connection = open("bytes=" + from + "-" + to);
            int code = connection.getResponseCode();
            // A server that ignores the range answers 200 with the whole file, which fits only a
            // part that starts at the beginning.
            if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && from == 0)) {
                throw new IOException("HTTP " + code + " for " + mUrl);
            }
            InputStream in = connection.getInputStream();
            RandomAccessFile file = new RandomAccessFile(mFile, "rw");
            try {
                file.seek(from);
                byte[] buffer = new byte[8192];
                long left = to - from + 1;
                int read;
                while (left > 0 && mState == Download_State.Downloading
                        && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    file.write(buffer, 0, read);
                    left -= read;
                    synchronized (this) {
                        if (mDone == null || mThreads[index] != Thread.currentThread()) {
                            return;
                        }
                        mDone[index] += read;
                    }
                    mListener.onUpdate(index, mUrl, read);
                }
                if (left > 0 && mState == Download_State.Downloading) {
                    throw new IOException("Connection closed before the end of " + mUrl);
                }
            } finally {
                file.close();
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mState == Download_State.Downloading && mThreads[index] == Thread.currentThread()) {
                mListener.onError();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }
}
