/*
 * Carries the playing video's id, name, position and length as public fields. These are int
 * seconds rather than the long milliseconds of AudioPlayStatusEvent, so convert before comparing
 * the two.
 */
package com.lorvevia.ergedd.event;

/**
 * Progress of the playing video, in whole seconds.
 */
public class VideoPlayStatusEvent {
    public int currentSongId;
    public String currentSongName;
    public int currentSongTime;
    public int currentSongLength;

    public VideoPlayStatusEvent(int currentSongId, String currentSongName, int currentSongTime, int currentSongLength) {
        this.currentSongId = currentSongId;
        this.currentSongName = currentSongName;
        this.currentSongTime = currentSongTime;
        this.currentSongLength = currentSongLength;
    }
}
