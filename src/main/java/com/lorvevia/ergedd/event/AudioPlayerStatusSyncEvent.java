package com.lorvevia.ergedd.event;

/**
 * The audio player's state: 1 playing, 2 not playing, 3 service not running.
 */
public class AudioPlayerStatusSyncEvent {
    private int status;

    public AudioPlayerStatusSyncEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
