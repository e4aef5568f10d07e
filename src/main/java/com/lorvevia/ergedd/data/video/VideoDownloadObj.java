package com.lorvevia.ergedd.data.video;

/**
 * The progress of one video download, as the search list shows it. Sizes are in bytes;
 * updateFileSize -1 means the download was dropped.
 */
public class VideoDownloadObj {
    public int videoId;
    public String videoUrl;
    public int fileSize;
    public int completeFileSize;
    public int updateFileSize;
}
