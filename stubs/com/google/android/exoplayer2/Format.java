/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * Format: the format of a video track, its size in pixels.
 */
package com.google.android.exoplayer2;

public final class Format {

    public final int width;
    public final int height;

    public Format(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
