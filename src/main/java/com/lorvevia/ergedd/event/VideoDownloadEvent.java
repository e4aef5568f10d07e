/*
 * Carries one video's download state as public fields set by the constructor. The video is
 * identified by both its URL and its id.
 */
package com.lorvevia.ergedd.event;

/**
 * Download progress of one video. mUpdateFileSize -1 means the download was removed.
 */
public class VideoDownloadEvent {
    public String mVideoUrl;
    public int mVideoId;
    /**
     * The amount downloaded so far, to be read against the total in mFileSize.
     */
    public int mCompleteFileSize;
    public int mFileSize;
    public int mUpdateFileSize;

    public VideoDownloadEvent(String videoUrl, int videoId, int completeFileSize, int fileSize, int updateFileSize) {
        mVideoUrl = videoUrl;
        mVideoId = videoId;
        mCompleteFileSize = completeFileSize;
        mFileSize = fileSize;
        mUpdateFileSize = updateFileSize;
    }
}
