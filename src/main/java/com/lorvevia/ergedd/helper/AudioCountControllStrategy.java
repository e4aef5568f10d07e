package com.lorvevia.ergedd.helper;

import android.content.Context;

/**
 * Stops after a number of songs: each song played through counts one (the service reports a
 * skipped or replayed one with 0 ms, which does not count), and the limit is reached when the
 * count is used up.
 */
public class AudioCountControllStrategy implements IPlayControllStrategy {
    private long mSongsLeft;

    @Override
    public void reset(Context context, long songCount) {
        mSongsLeft = songCount;
    }

    @Override
    public void consume(Context context, long playTime) {
        if (playTime > 0) {
            mSongsLeft--;
        }
    }

    @Override
    public boolean isEnd(Context context) {
        return mSongsLeft <= 0;
    }
}
