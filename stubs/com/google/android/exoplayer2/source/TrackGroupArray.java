/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * TrackGroupArray: the tracks of a source; the stand-in player never reports any.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
