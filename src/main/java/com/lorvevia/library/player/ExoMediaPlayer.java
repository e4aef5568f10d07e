/*
 * Wraps an ExoPlayer instance behind the IMediaPlayer interface, so callers can drive it through
 * the same start, pause, seek and listener calls as any other player. The constructor builds the
 * player and turns its state and video events into prepared, completion, buffering-info and error
 * callbacks. A caller sets listeners, then calls one of the setDataSource overloads, which also
 * prepares the player, then calls start. The overload that takes several URIs plays them back to
 * back as one timeline. It stores their durations so that position, duration and seek work in the
 * summed time of all segments rather than per segment.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.Map;

public class ExoMediaPlayer extends IMediaPlayer {
    protected SimpleExoPlayer mMediaPlayer;
    /**
     * Passed to DefaultLoadControl as the maximum buffer length, in milliseconds, in place of the
     * library default.
     */
    private int DEFAULT_MAX_BUFFER_MS = 10000;
    /**
     * Per-segment durations in milliseconds, set only by the multi-URI setDataSource. A null or
     * one-element array makes position, duration and seek use the player's own values directly.
     */
    private long[] mDurations;
    /**
     * Every seek goes through this hook; the default simply calls seekTo on the player.
     */
    private SeekDispatcher mSeekDispatcher = DEFAULT_SEEK_DISPATCHER;

    /**
     * Carries out a seek to a position inside a given timeline window; the return value is not
     * read in this class.
     */
    public interface SeekDispatcher{
        boolean dispatchSeek(ExoPlayer player, int windowIndex, long positionMs);
    }


    public static final SeekDispatcher DEFAULT_SEEK_DISPATCHER = new SeekDispatcher() {
        @Override
        public boolean dispatchSeek(ExoPlayer player, int windowIndex, long positionMs) {
            player.seekTo(windowIndex, positionMs);
            return true;
        }
    };
    private OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnCompletionListener mOnCompletionListener;
    private OnInfoListener mOnInfoListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;

    /**
     * The player is created here and its video and state listeners are attached, so listeners set
     * later are read from the fields on each event rather than captured now.
     */
    public ExoMediaPlayer(Context context) {
        Handler mainHandler = new Handler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        mMediaPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector,

                new DefaultLoadControl(
                        new DefaultAllocator(true, com.google.android.exoplayer2.C.DEFAULT_BUFFER_SEGMENT_SIZE),
                        DefaultLoadControl.DEFAULT_MIN_BUFFER_MS,
                        DEFAULT_MAX_BUFFER_MS,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS));
        // Keeps the player from starting once prepared; playback begins only when start is called.
        mMediaPlayer.setPlayWhenReady(false);


        mMediaPlayer.setVideoListener(new SimpleExoPlayer.VideoListener() {

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
            }

            // Either the first rendered frame or the first READY state reports prepared. Clearing
            // the field makes the callback fire only once per listener that is set.
            @Override
            public void onRenderedFirstFrame() {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                    mOnPreparedListener = null;
                }
            }
        });
        mMediaPlayer.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object o) {
                Log.e("####", "onTimelineChanged");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                Log.e("####", "onTracksChanged");
            }

            @Override
            public void onLoadingChanged(boolean b) {
                Log.e("####", "isLoading:" + b);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Maps ExoPlayer states onto callbacks: ENDED to completion and READY to prepared
                // or buffering end. BUFFERING maps to buffering start, but only once prepared has
                // been reported, so the initial load is not reported as buffering.
                Log.e("####", "onPlayerStateChanged:" + playWhenReady + ":" + playbackState);
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion();
                    }
                }else if (playbackState == ExoPlayer.STATE_READY){
                    if (mOnPreparedListener != null){
                        mOnPreparedListener.onPrepared();
                        mOnPreparedListener = null;
                    }else if (mOnInfoListener != null) {
                        // buffering end
                        mOnInfoListener.onInfo(702, 0);
                    }

                } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    if (mOnInfoListener != null && mOnPreparedListener == null) {
                        // buffering start
                        mOnInfoListener.onInfo(701, 0);
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                error.printStackTrace();
                if (mOnErrorListener != null) {
                    // The error code passed on is the negated ExoPlayer error type, so a type of 1
                    // arrives as -1, along with the text built by PlayerUtils from the exception.
                    mOnErrorListener.onError(0, error.type * -1, PlayerUtils.getFullExceptionTrack(PlayerUtils.getExoPlaybackException(error)));
                }
            }

            @Override
            public void onPositionDiscontinuity() {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
    }

    @Override
    public String getName(){
        return "ExoMediaPlayer";
    }

    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setVideoSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public void start() {
        mMediaPlayer.setPlayWhenReady(true);
    }

    @Override
    public void prepare() throws IOException {

    }

    @Override
    public void pause() {
        mMediaPlayer.setPlayWhenReady(false);
    }

    /**
     * Reports the requested play flag, so it stays true while the player is buffering or has
     * ended, as long as start was the last call.
     */
    @Override
    public boolean isPlaying() {
        if (!mMediaPlayer.getPlayWhenReady()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * ExoPlayer takes one volume for both channels, so the left and right values are averaged; 1.0
     * and 0.0 give 0.5.
     */
    @Override
    public void setVolume(float volume, float volume1) {
        mMediaPlayer.setVolume(((volume + volume1)) / 2);
    }

    @Override
    public int getVideoWidth() {
        // Returns 0 until the player knows a video format.
        return mMediaPlayer.getVideoFormat() == null ? 0 : mMediaPlayer.getVideoFormat().width;
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoFormat() == null ? 0 : mMediaPlayer.getVideoFormat().height;
    }

    @Override
    public void prepareAsync() {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    @Override
    public void stop() {
        mMediaPlayer.stop();
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {
        mMediaPlayer.release();
    }

    /**
     * For a single source this is the player's own position. For several segments it adds the time
     * of all earlier segments to the position inside the current one.
     */
    @Override
    public int getCurrentPosition() {
        if (mDurations == null || mDurations.length <= 1) {
            return (int)mMediaPlayer.getCurrentPosition();
        } else {
            try {
                // For example, if the periods of the earlier windows total 9950000 us and the
                // player is 3000 ms into the current window, the result is 9950 + 3000 = 12950 ms.
                Timeline.Window window = new Timeline.Window();
                Timeline.Period period = new Timeline.Period();
                Timeline timeline = mMediaPlayer.getCurrentTimeline();
                int windowCount = timeline.getWindowCount();
                // This period index is compared with the window index in the loop below to decide
                // which windows count as earlier.
                int currentIndex = mMediaPlayer.getCurrentPeriodIndex();
                long minutesMs = 0l;
                long secondMs = 0l;
                for (int i = 0; i < windowCount; i++) {
                    timeline.getWindow(i, window);
                    for (int j = window.firstPeriodIndex; j <= window.lastPeriodIndex; j++) {
                        timeline.getPeriod(j, period);
                        long periodDurationUs = period.getDurationUs();
                        // A period whose length is not known yet ends the sum for that window, so
                        // the total covers only the durations known so far.
                        if (periodDurationUs == com.google.android.exoplayer2.C.TIME_UNSET) {
                            break;
                        }
                        if (j == window.firstPeriodIndex) {
                            // Only the part of the first period that lies inside the window is
                            // counted.
                            periodDurationUs -= window.positionInFirstPeriodUs;
                        }
                        if (i < currentIndex) {
                            minutesMs += periodDurationUs;
                            secondMs += periodDurationUs;
                        }
                    }

                }
                // Timeline durations are in microseconds; the sum is converted to milliseconds
                // before the player position, which is already in milliseconds, is added.
                minutesMs = com.google.android.exoplayer2.C.usToMs(minutesMs);
                secondMs = com.google.android.exoplayer2.C.usToMs(secondMs);
                long currentPosition = mMediaPlayer.getCurrentPosition();
                return (int)(minutesMs + currentPosition);
            } catch (Exception exception) {
                return (int)mMediaPlayer.getCurrentPosition();
            }
        }
    }

    /**
     * With segment durations present, the result is their sum as the caller passed them, without
     * the 50 ms trimmed from each clip. A sum above the int range wraps when cast.
     */
    @Override
    public int getDuration() {
        if (mDurations != null) {
            long duration = 0;
            for (long it : mDurations) {
                duration += it;
            }
            return (int) duration;
        } else {
            return (int) mMediaPlayer.getDuration();
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOnVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    /**
     * Builds a single extractor-based source for the URI and prepares the player with it right
     * away, so prepare and prepareAsync have no work left to do.
     */
    @Override
    public void setDataSource(final Context mContext, final Uri mUri, final Map<String, String> mHeaders) throws IOException {

        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The factory is called each time the player opens the stream. An http or https URI gets
        // an HTTP source with every header from the map set on it, so a null map fails with
        // NullPointerException there. Any other scheme uses the default factory, which can read
        // local and content URIs.
        DataSource.Factory dataSourceFactory = new DataSource.Factory() {

            @Override
            public DataSource createDataSource() {
                if ("http".equals(mUri.getScheme()) || "https".equals(mUri.getScheme())) {
                    // The user agent is built from the context plus a fixed app name.
                    String userAgent = Util.getUserAgent(mContext, "ergedd");
                    DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(userAgent);
                    HttpDataSource httpDataSource = factory.createDataSource();
                    for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                        httpDataSource.setRequestProperty(header.getKey(), header.getValue());
                    }
                    return httpDataSource;
                }else {
                    String userAgent = Util.getUserAgent(mContext, "ergedd");
                    DefaultDataSourceFactory factory = new DefaultDataSourceFactory(mContext, userAgent, bandwidthMeter);
                    return factory.createDataSource();
                }
            }
        };
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(mUri, dataSourceFactory, defaultExtractorsFactory, null, null);
        mMediaPlayer.prepare(extractorMediaSource);

    }

    /**
     * Plays several URIs in order as one timeline. mDurations must hold at least one entry per
     * URI, in milliseconds, or building the clips throws.
     */
    @Override
    public void setDataSource(final Context mContext, final Uri[] mUris, final long[] mDurations, final Map<String, String> mHeaders) throws IOException {
        // Stored before preparing so position, duration and seek switch to summed-segment time.
        this.mDurations = mDurations;
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DataSource.Factory() {

            @Override
            public DataSource createDataSource() {
                // Only the first URI's scheme is checked, and that choice applies to the source of
                // every segment.
                if ("http".equals(mUris[0].getScheme()) || "https".equals(mUris[0].getScheme())) {
                    String userAgent = Util.getUserAgent(mContext, "ergedd");
                    DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(userAgent);
                    HttpDataSource httpDataSource = factory.createDataSource();
                    for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                        httpDataSource.setRequestProperty(header.getKey(), header.getValue());
                    }
                    return httpDataSource;
                }else {
                    String userAgent = Util.getUserAgent(mContext, "ergedd");
                    DefaultDataSourceFactory factory = new DefaultDataSourceFactory(mContext, userAgent, bandwidthMeter);
                    return factory.createDataSource();
                }
            }
        };
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        ClippingMediaSource[] extractorMediaSources = new ClippingMediaSource[mUris.length];
        for (int i = 0; i < mUris.length; i++) {
            ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(mUris[i], dataSourceFactory, defaultExtractorsFactory, null, null);
            // Each segment is clipped to its given duration less 50 ms, converted to microseconds;
            // a 120000 ms entry ends the clip at 119950000 us.
            extractorMediaSources[i] = new ClippingMediaSource(extractorMediaSource, 0, (mDurations[i] - 50l) * 1000);
        }
        // The clips are joined so the player treats them as consecutive windows of one timeline,
        // indexed like mUris.
        ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource(extractorMediaSources);
        mMediaPlayer.prepare(mediaSource);

    }

    /**
     * Converts a position in summed time into a segment index plus an offset inside that segment.
     */
    @Override
    public void seekTo(int s) {
        if (mDurations == null || mDurations.length <= 1) {
            mMediaPlayer.seekTo(s);
        } else {
            // past the total duration the index falls back to the first window
            int currentIndex = 0;
            long durationMs = 0l;
            // Walks the segments, adding each full duration that the target lies past. With
            // durations 10000 and 20000 and s = 25000, the first segment is skipped, so durationMs
            // becomes 10000 and the seek goes to window 1 at 15000 ms.
            for (int i = 0; i < mDurations.length; i++) {
                if (s >= durationMs + mDurations[i]) {
                    durationMs += mDurations[i];
                } else {
                    currentIndex = i;
                    break;
                }
            }
            // When s is at or beyond the total, the offset is s minus the total of all segments,
            // applied to the first window.
            seekTo(currentIndex, s - durationMs);
        }

    }

    /**
     * Sends every window seek through mSeekDispatcher, so a different dispatcher can change how
     * seeks are done.
     */
    private void seekTo(int windowIndex, long positionMs) {
        mSeekDispatcher.dispatchSeek(mMediaPlayer, windowIndex, positionMs);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        mOnBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mOnSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

}
