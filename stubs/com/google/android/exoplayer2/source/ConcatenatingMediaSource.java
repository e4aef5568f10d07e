/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * ConcatenatingMediaSource: sources played one after another; its timeline holds their windows
 * in order.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call copies every child window's period duration and start into a new timeline; ExoPlayer
 * instead reports timelines through a listener after preparation.
 */
public final class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public Timeline getTimeline() {
        List<long[]> windows = new ArrayList<>();
        Timeline.Window window = new Timeline.Window();
        Timeline.Period period = new Timeline.Period();
        for (MediaSource source : mediaSources) {
            Timeline timeline = source.getTimeline();
            for (int i = 0; i < timeline.getWindowCount(); i++) {
                timeline.getWindow(i, window);
                timeline.getPeriod(window.firstPeriodIndex, period);
                windows.add(new long[]{period.getDurationUs(), window.positionInFirstPeriodUs});
            }
        }
        long[] periodDurationsUs = new long[windows.size()];
        long[] windowStartsUs = new long[windows.size()];
        for (int i = 0; i < windows.size(); i++) {
            periodDurationsUs[i] = windows.get(i)[0];
            windowStartsUs[i] = windows.get(i)[1];
        }
        return new Timeline(periodDurationsUs, windowStartsUs);
    }
}
