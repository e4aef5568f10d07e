package com.lorvevia.ergedd.event;

/**
 * Opens the downloads page on its video ("视频") or audio ("音频") tab.
 */
public class SkipDownloadPageEvent {
    public String mVideoOrAudio;

    public SkipDownloadPageEvent(String videoOrAudio) {
        mVideoOrAudio = videoOrAudio;
    }
}
