package com.lorvevia.ergedd.event;

/**
 * Shows or hides the edit button for a list ("VIDEO", "AUDIO", "VIDEO_AND_AUDIO").
 */
public class ShowOrHideEditeTextEvent {
    public boolean isShow;
    public String isVideoOrAudio;

    public ShowOrHideEditeTextEvent(boolean isShow, String isVideoOrAudio) {
        this.isShow = isShow;
        this.isVideoOrAudio = isVideoOrAudio;
    }
}
