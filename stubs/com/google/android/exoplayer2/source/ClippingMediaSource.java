/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * ClippingMediaSource: the part of a source from startUs to endUs (microseconds). Its one window
 * starts at startUs in a period that lasts until endUs, so the window lasts endUs - startUs.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public final class ClippingMediaSource implements MediaSource {

    private final long startUs;
    private final long endUs;

    public ClippingMediaSource(MediaSource mediaSource, long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    public Timeline getTimeline() {
        return new Timeline(new long[]{endUs}, new long[]{startUs});
    }
}
