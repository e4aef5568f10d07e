/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * ExoPlayer: the player's states, its event listener and seeking by window.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {

    /** Not prepared, or stopped. */
    int STATE_IDLE = 1;
    /** Preparing, or getting ready again after a seek. */
    int STATE_BUFFERING = 2;
    /** Ready: plays while play-when-ready is set. */
    int STATE_READY = 3;
    /** Played to the end of the timeline. */
    int STATE_ENDED = 4;

    interface EventListener {

        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }

    void seekTo(int windowIndex, long positionMs);
}
