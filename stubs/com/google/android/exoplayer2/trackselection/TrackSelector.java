/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * TrackSelector: chooses the tracks a player renders.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
