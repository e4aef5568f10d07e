package com.lorvevia.ergedd.event;

/**
 * A seek to a percentage (0..100) of the song.
 */
public class AudioSeekEvent {
    private int seekTo;

    public AudioSeekEvent(int seekTo) {
        this.seekTo = seekTo;
    }

    public int getSeekTo() {
        return seekTo;
    }
}
