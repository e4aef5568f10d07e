package com.lorvevia.ergedd.event;

/**
 * An edit action on the downloads ("ACTION_DELETE_..."), the selected count (-1 when none
 * applies) and which list it concerns ("VIDEO", "AUDIO", "ALBUM", ...).
 */
public class ProfileDownloadDeleteEvent {
    public String mAction;
    public int mSelectedCounts;
    public String mAudidoOrVideo;

    public ProfileDownloadDeleteEvent(String action, int selectedCounts, String audioOrVideo) {
        mAction = action;
        mSelectedCounts = selectedCounts;
        mAudidoOrVideo = audioOrVideo;
    }
}
