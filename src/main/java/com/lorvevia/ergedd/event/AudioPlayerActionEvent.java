package com.lorvevia.ergedd.event;

import android.graphics.Bitmap;

/**
 * A command to the audio player service. Actions: 1 replay current, 2 pause, 3 previous, 4 next,
 * 5 select, 6 resume, 7 stop, 8 status query, 9 new cover, 10 play mode, 11 stop the service.
 */
public class AudioPlayerActionEvent {
    public int action;
    public int select;
    public int position;
    public int mode;
    public Bitmap cover;

    public AudioPlayerActionEvent(int action) {
        this.action = action;
    }

    public AudioPlayerActionEvent(int action, int mode) {
        this.action = action;
        this.mode = mode;
    }

    public AudioPlayerActionEvent(int action, int select, int position, int mode) {
        this.action = action;
        this.select = select;
        this.position = position;
        this.mode = mode;
    }

    public AudioPlayerActionEvent(Bitmap cover) {
        this.action = 9;
        this.cover = cover;
    }
}
