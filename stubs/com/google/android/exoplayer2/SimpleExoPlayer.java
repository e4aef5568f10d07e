/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2); the served 2.14+ lacks this API.
 * SimpleExoPlayer: a plain player that reads and decodes no media. It plays the timeline of the
 * prepared source on the clock: prepare reports BUFFERING, then READY on the thread's looper;
 * while READY with play-when-ready set the position runs with SystemClock.uptimeMillis; at the
 * end of a window of known length it moves to the next window (a position discontinuity) and
 * after the last one reports ENDED. A window of unknown length (a plain ExtractorMediaSource)
 * never ends by itself. A seek reports a position discontinuity, then BUFFERING and READY again.
 * A change of play-when-ready is reported from the looper, after the call that made it returns;
 * each change of play-when-ready or state is reported once.
 * It renders no frame and knows no video size, so the video listener is never called.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private VideoListener videoListener;
    private Surface surface;
    private float volume = 1f;

    private Timeline timeline = new Timeline(new long[0], new long[0]);
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    /** Position in the current window at clockStartMs; it runs on from there while playing. */
    private long positionMs;
    private long clockStartMs;
    /** What listeners were last told, so that each change is reported once. */
    private boolean reportedPlayWhenReady;
    private int reportedState = STATE_IDLE;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, null);
            }
            becomeReady();
        }
    };

    private final Runnable seekDone = new Runnable() {
        @Override
        public void run() {
            becomeReady();
        }
    };

    private final Runnable playWhenReadyChanged = new Runnable() {
        @Override
        public void run() {
            reportState();
        }
    };

    private final Runnable windowEnd = new Runnable() {
        @Override
        public void run() {
            endWindow();
        }
    };

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** Null: no video track is ever read. */
    public Format getVideoFormat() {
        return null;
    }

    public void prepare(MediaSource mediaSource) {
        handler.removeCallbacksAndMessages(null);
        timeline = mediaSource.getTimeline();
        windowIndex = 0;
        positionMs = 0;
        clockStartMs = now();
        setState(STATE_BUFFERING);
        handler.post(prepared);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        clockStartMs = now();
        this.playWhenReady = playWhenReady;
        scheduleWindowEnd();
        handler.removeCallbacks(playWhenReadyChanged);
        handler.post(playWhenReadyChanged);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        long length = windowLengthMs(windowIndex);
        this.windowIndex = windowIndex;
        this.positionMs = Math.max(0, length == C.TIME_UNSET ? positionMs : Math.min(positionMs, length));
        clockStartMs = now();
        handler.removeCallbacks(windowEnd);
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            handler.post(seekDone);
        }
    }

    /** Position in the current window, in milliseconds. */
    public long getCurrentPosition() {
        if (!isPlaying()) {
            return positionMs;
        }
        long position = positionMs + (now() - clockStartMs);
        long length = windowLengthMs(windowIndex);
        return length == C.TIME_UNSET ? position : Math.min(position, length);
    }

    /** Length of the current window in milliseconds, or C.TIME_UNSET when not known. */
    public long getDuration() {
        return windowLengthMs(windowIndex);
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    /** Each window holds one period, so the period index is the window index. */
    public int getCurrentPeriodIndex() {
        return windowIndex;
    }

    public void stop() {
        positionMs = getCurrentPosition();
        clockStartMs = now();
        handler.removeCallbacksAndMessages(null);
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoListener = null;
        surface = null;
        state = STATE_IDLE;
    }

    private boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    private void becomeReady() {
        clockStartMs = now();
        setState(STATE_READY);
        scheduleWindowEnd();
    }

    private void endWindow() {
        long length = windowLengthMs(windowIndex);
        // When the window ended by the clock; the next window starts from there.
        long endedAt = clockStartMs + (length - positionMs);
        if (windowIndex + 1 < timeline.getWindowCount()) {
            windowIndex++;
            positionMs = 0;
            clockStartMs = endedAt;
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity();
            }
            scheduleWindowEnd();
        } else {
            positionMs = length;
            clockStartMs = now();
            setState(STATE_ENDED);
        }
    }

    private void scheduleWindowEnd() {
        handler.removeCallbacks(windowEnd);
        long length = windowLengthMs(windowIndex);
        if (isPlaying() && length != C.TIME_UNSET) {
            handler.postDelayed(windowEnd, length - getCurrentPosition());
        }
    }

    private void setState(int newState) {
        state = newState;
        reportState();
    }

    private void reportState() {
        if (reportedPlayWhenReady == playWhenReady && reportedState == state) {
            return;
        }
        reportedPlayWhenReady = playWhenReady;
        reportedState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private long windowLengthMs(int index) {
        if (index >= timeline.getWindowCount()) {
            return C.TIME_UNSET;
        }
        Timeline.Window window = timeline.getWindow(index, new Timeline.Window());
        long periodUs = timeline.getPeriod(window.firstPeriodIndex, new Timeline.Period()).getDurationUs();
        if (periodUs == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        return C.usToMs(periodUs - window.positionInFirstPeriodUs);
    }

    private static long now() {
        return SystemClock.uptimeMillis();
    }
}
