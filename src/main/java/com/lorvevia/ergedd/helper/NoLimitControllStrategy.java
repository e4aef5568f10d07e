/*
 * Implements the play limit as no limit at all: it keeps no state and never ends playback.
 */
package com.lorvevia.ergedd.helper;

import android.content.Context;

/**
 * No limit: songs play on until stopped.
 */
public class NoLimitControllStrategy implements IPlayControllStrategy {

    /**
     * There is nothing to count, so the limit passed in is ignored.
     */
    @Override
    public void reset(Context context, long limit) {
    }

    @Override
    public void consume(Context context, long playTime) {
    }

    @Override
    public boolean isEnd(Context context) {
        // Always false, so the limit check never stops playback.
        return false;
    }
}
