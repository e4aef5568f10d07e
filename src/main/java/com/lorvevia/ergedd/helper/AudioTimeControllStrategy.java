package com.lorvevia.ergedd.helper;

import android.content.Context;

/**
 * Stops after a play time: the time of each song is taken from the time left, and the limit is
 * reached when none is left. It is checked when a song ends, so the song playing then finishes.
 */
public class AudioTimeControllStrategy implements IPlayControllStrategy {
    private long mTimeLeft;

    @Override
    public void reset(Context context, long millis) {
        mTimeLeft = millis;
    }

    @Override
    public void consume(Context context, long playTime) {
        mTimeLeft -= playTime;
    }

    @Override
    public boolean isEnd(Context context) {
        return mTimeLeft <= 0;
    }
}
