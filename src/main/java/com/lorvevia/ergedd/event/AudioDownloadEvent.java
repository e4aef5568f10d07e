/*
 * Plain holder of one audio's download figures: every field is public and mutable, and the
 * constructor copies its five arguments in the order the fields are declared.
 */
package com.lorvevia.ergedd.event;

/**
 * Download progress of one audio. mUpdateFileSize -1 means the download was removed.
 */
public class AudioDownloadEvent {
    public String mAudioUrl;
    public int mAudioId;
    public int mCompleteFileSize;
    public int mFileSize;
    public int mUpdateFileSize;

    public AudioDownloadEvent(String audioUrl, int audioId, int completeFileSize, int fileSize, int updateFileSize) {
        mAudioUrl = audioUrl;
        mAudioId = audioId;
        mCompleteFileSize = completeFileSize;
        mFileSize = fileSize;
        mUpdateFileSize = updateFileSize;
    }
}
