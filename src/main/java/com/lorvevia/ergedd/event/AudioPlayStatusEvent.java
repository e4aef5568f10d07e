/*
 * Carries a snapshot of the current song's id, name, position and length as public fields set by
 * the constructor. Position and length are long milliseconds, unlike the int seconds of
 * VideoPlayStatusEvent.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.audio.AudioModel;

/**
 * Progress of the playing song, in milliseconds.
 */
public class AudioPlayStatusEvent {
    public int currentSongId;
    public String currentSongName;
    public long currentSongTimeMilliseconds;
    public long currentSongLengthMilliseconds;
    /**
     * The current song's full model, passed in addition to the separate id and name fields above.
     */
    public AudioModel audioModel;

    public AudioPlayStatusEvent(int currentSongId, String currentSongName, long currentSongTimeMilliseconds,
                                long currentSongLengthMilliseconds, AudioModel audioModel) {
        this.currentSongId = currentSongId;
        this.currentSongName = currentSongName;
        this.currentSongTimeMilliseconds = currentSongTimeMilliseconds;
        this.currentSongLengthMilliseconds = currentSongLengthMilliseconds;
        this.audioModel = audioModel;
    }
}
