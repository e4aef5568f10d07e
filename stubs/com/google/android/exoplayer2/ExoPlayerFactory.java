/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * ExoPlayerFactory: makes the stand-in SimpleExoPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
                                                    DefaultLoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
