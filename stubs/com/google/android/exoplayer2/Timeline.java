/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * Timeline: the windows a player plays one after another. Here each window holds one period;
 * the window starts positionInFirstPeriodUs into its period, so a window lasts the period's
 * duration less that start (unknown when the period's duration is C.TIME_UNSET).
 */
package com.google.android.exoplayer2;

public class Timeline {

    public static final class Window {
        public int firstPeriodIndex;
        public int lastPeriodIndex;
        public long positionInFirstPeriodUs;
    }

    public static final class Period {
        private long durationUs;

        public long getDurationUs() {
            return durationUs;
        }
    }

    private final long[] periodDurationsUs;
    private final long[] windowStartsUs;

    /**
     * One window per entry: its period's duration and where the window starts in it, both in
     * microseconds.
     */
    public Timeline(long[] periodDurationsUs, long[] windowStartsUs) {
        this.periodDurationsUs = periodDurationsUs;
        this.windowStartsUs = windowStartsUs;
    }

    public int getWindowCount() {
        return periodDurationsUs.length;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.firstPeriodIndex = windowIndex;
        window.lastPeriodIndex = windowIndex;
        window.positionInFirstPeriodUs = windowStartsUs[windowIndex];
        return window;
    }

    public Period getPeriod(int periodIndex, Period period) {
        period.durationUs = periodDurationsUs[periodIndex];
        return period;
    }
}
