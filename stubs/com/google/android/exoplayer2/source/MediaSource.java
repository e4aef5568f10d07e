/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * MediaSource: what a player plays, given as the timeline of its windows.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public interface MediaSource {

    Timeline getTimeline();
}
