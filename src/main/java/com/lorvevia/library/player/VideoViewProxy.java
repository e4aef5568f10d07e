/*
 * Wraps a pluggable IMediaPlayer in a scalable texture view and tracks a current state and a
 * target state, so that start, pause and seekTo calls made before the player is ready take effect
 * later. If a PreVideo is attached, openAdVideo plays it first, and a completion runnable then
 * opens the main source through openVideo. openVideo can route the URL through a local
 * HttpProxyCacheServer and builds a player chosen by the VideoPlayerStrategy. After the first
 * failure, the retry flag reopens the video once without the cache. The surface texture listener
 * opens playback when a surface appears and releases it when the surface goes away.
 */
package com.lorvevia.library.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.ProxyCache;
import com.danikula.videocache.ProxyCacheUtils;
import com.lorvevia.library.R;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoViewProxy extends ScalableVideo {

    /**
     * Passed as both error codes to mErrorListener when openVideo throws after a retry, because
     * that failure has no player error code.
     */
    public static final int ERROR_IGNORE = 0;

    /**
     * Values for mCurrentState and mTargetState. isInPlaybackState treats IDLE, ERROR and
     * PREPARING as states in which the player cannot be driven.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Suspend and resume values are only read by resume() and by the surface-available callback.
     */
    private static final int STATE_SUSPEND = 6;
    private static final int STATE_RESUME = 7;
    private static final int STATE_SUSPEND_UNSUPPORTED = 8;

    private static final String TAG = "VideoViewProxy";

    /**
     * Both fields are static, so every instance shares the last position and duration read from a
     * playing player.
     */
    private static int currentPosition = -1;
    private static int duration = -1;

    private Context mContext;
    protected IMediaPlayer mMediaPlayer;
    protected ScalableType mScalableType = ScalableType.FIT_CENTER;

    /**
     * mCurrentState is where the player actually is, and mTargetState is what the caller last
     * asked for. When the player becomes prepared or a frame arrives, the code compares the two
     * and calls start() if the target is PLAYING.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * A seek requested before the player was ready, in milliseconds. Zero means none is pending;
     * it is applied on prepare or on a surface update.
     */
    private int mSeekWhenPrepared;
    /**
     * Last percentage delivered by the player's buffering callback.
     */
    private int mCurrentBufferPercentage;
    /**
     * media player duration
     */
    private int mDuration;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener;

    /**
     * Request headers for the data source. openVideo or openAdVideo creates the map when it is
     * null and may add a Referer entry, which then persists for later opens.
     */
    private Map<String, String> mHeaders;
    private VideoSourceWrapper mVideoSource;

    /**
     * retry becomes true after the first open or playback failure and stays true until
     * resetRetry(). While it is set, the cache is bypassed and the strategy is asked for its retry
     * player.
     */
    private boolean isCacheEnable = true;
    private boolean retry = false;
    /**
     * True from the moment the pre-roll player is prepared until openVideo starts the main video.
     */
    private boolean isAdPlaying = false;

    /**
     * Picks the player implementation from the retry flag; it is replaced through
     * setVideoPlayerStrategy, which takes a non-null strategy.
     */
    private VideoPlayerStrategy videoPlayerStrategy = new DefaultVideoPlayerStrategy();
    private OnVideoPlayerStateCallback mOnVideoPlayerStateCallback;

    private Tracker tracker;
    /**
     * Root directory for the proxy cache. When it is empty, pre-roll is skipped and createCache
     * returns sources unchanged.
     */
    private String cacheDirectory;


    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public void setCacheDirectory(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public void setPrevideoListener(PreVideoListener prevideoListener) {
        this.prevideoListener = prevideoListener;
    }

    public void setVideoPlayerStrategy(@NonNull VideoPlayerStrategy videoPlayerStrategy) {
        this.videoPlayerStrategy = videoPlayerStrategy;
    }

    public VideoViewProxy(Context context) {
        this(context, null);
    }

    public VideoViewProxy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the scalableType attribute, defaulting to the NONE ordinal, and maps it back through
     * ScalableType.values(). For example, a stored value of 0 selects the first enum constant.
     */
    public VideoViewProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scaleStyle, 0, 0);
            if (a != null) {
                int type = a.getInt(R.styleable.scaleStyle_scalableType, ScalableType.NONE.ordinal());
                // The integer has already been copied out, so recycling the TypedArray before
                // using the value is fine.
                a.recycle();
                mScalableType = ScalableType.values()[type];
            }
        }

        mContext = context;
        // Registers the surface texture listener, which is what actually opens the video once a
        // surface exists.
        initVideoView(mContext);
    }

    /**
     * Stops the player if it is playing, then releases it and drops the reference, so a later
     * getCurrentPosition returns -1. The state fields themselves are left as they were.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMediaPlayer == null) {
            return;
        }
        if (isPlaying()) {
            stop();
        }
        release();
        mMediaPlayer = null;
    }

    @Override
    public void setScalableType(final ScalableType scalableType) {
         this.mScalableType = scalableType;
         this.scaleVideoSize(getVideoWidth(), getVideoHeight());
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        // Unlike getVideoWidth, this is null-tolerant and reports false when no player exists.
        return mMediaPlayer != null
                && mMediaPlayer.isPlaying();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Starts immediately only in a playback state. The target is always set, so a call made while
     * preparing is honoured by mPreparedListener or by the next surface frame.
     */
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Pauses only a player that is actually playing, but always records PAUSED as the target so a
     * pending auto-start is cancelled.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Nothing happens unless the current state is a suspend state. If there is no surface yet, the
     * resume is deferred to onSurfaceTextureAvailable through the RESUME target.
     */
    public void resume() {
        if (mSurface == null && mCurrentState == STATE_SUSPEND) {
            mTargetState = STATE_RESUME;
        } else if (mCurrentState == STATE_SUSPEND_UNSUPPORTED) {
            openVideo();
        }
    }

    /**
     * Stops the player without releasing it or touching the state fields.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Releases the player but keeps the reference and the state fields, which is why
     * release(boolean) and stopPlayback reset state themselves.
     */
    public void release() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
    }

    /**
     * Unlike release(), this also nulls the player and sets both states to IDLE, so later
     * getCurrentPosition and getDuration calls return -1.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Paths longer than 10 * 1024 = 10240 characters are ignored silently, with no error callback.
     * The preVideo passed here, or null, replaces any previous one.
     */
    public void setVideoPath(String path, PreVideo preVideo) {
        if (path.length() > 10 * 1024) {
            return;
        }
        this.preVideo = preVideo;
        mVideoSource = new VideoSourceWrapper(Uri.parse(path));
        setVideoURI(mVideoSource);
    }

    /**
     * paths and durations are parallel arrays for a connected multi-part source. Such a source
     * makes createMediaPlayer choose ExoMediaPlayer.
     */
    public void setVideoPath(String[] paths, long[] durations, PreVideo preVideo) {
        this.preVideo = preVideo;
        Uri[] uris = new Uri[paths.length];
        for (int i = 0; i < paths.length; i++) {
            uris[i] = Uri.parse(paths[i]);
        }
        mVideoSource = new VideoSourceWrapper(uris, durations);
        setVideoURI(mVideoSource);
    }

    private void setVideoURI(VideoSourceWrapper wrapped) {
        setVideoURI(wrapped, null);
    }

    /**
     * Clears any pending seek, then either opens the main video at once or, when a preVideo is
     * set, hands the opening runnable to openAdVideo to run after the pre-roll ends or fails.
     */
    public void setVideoURI(VideoSourceWrapper wrapped, Map<String, String> headers) {
        mHeaders = headers;
        mSeekWhenPrepared = 0;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The runnable tells the pre-video listener the pre-roll is over before opening
                // the main source, then asks for layout and redraw for the new video.
                if (prevideoListener != null) {
                    prevideoListener.onPrevideoComplete();
                }
                openVideo();
                requestLayout();
                invalidate();
            }
        };

        if (preVideo == null) {
            r.run();
        } else {
            openAdVideo(r);
        }

    }

    /**
     * Refreshes the shared static value only while playing with a non-negative position; otherwise
     * it returns the last value. For example, after pausing at 5000 ms, it keeps returning 5000.
     * It returns -1 only when no player exists.
     */
    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer.getCurrentPosition() >= 0)
                    currentPosition = mMediaPlayer.getCurrentPosition();
            }
        } else {
            currentPosition = -1;
        }
        return currentPosition;
    }

    /**
     * mDuration updates only while playing and only from a positive player duration. Before the
     * first playing call after an open, it stays at the -1 that openVideo set.
     */
    public int getDuration() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                duration = mMediaPlayer.getDuration();
                if (duration > 0) {
                    mDuration = duration;
                }
            }
        } else {
            mDuration = -1;
        }
        return mDuration;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    /**
     * Marks the player prepared, notifies the caller, applies any seek saved while preparing, and
     * starts if start() was requested meanwhile.
     */
    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null && mMediaPlayer != null) {
                mOnPreparedListener.onPrepared();
            }

            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                // seekTo now sees a playback state, so it seeks and clears mSeekWhenPrepared.
                seekTo(seekToPosition);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            } else if (!isPlaying() && (seekToPosition == 0)) {
                // The return value is discarded; the call only refreshes the static position while
                // the player is playing.
                getCurrentPosition();
            }

        }
    };
    /**
     * Pending pre-roll. It is set by setVideoPath and cleared when the pre-roll completes or
     * fails, so a later surface creation does not replay it.
     */
    private PreVideo preVideo;

    /**
     * Returns without running afterCompleted when there is no surface yet;
     * onSurfaceTextureAvailable calls this again later. Any other skip path runs afterCompleted
     * directly so the main video still opens.
     */
    private void openAdVideo(final @NonNull Runnable afterCompleted) {

        if (mSurface == null) {
            return;
        }
        File cacheFile = null;
        try {
            // An empty cache directory, or an exception while looking up the cache file, skips the
            // pre-roll.
            if (TextUtils.isEmpty(cacheDirectory)) {
                afterCompleted.run();
                return;
            }
            HttpProxyCacheServer proxyCache =
                    ProxyCacheUtils.getProxy(getContext().getApplicationContext(), cacheDirectory);
            cacheFile = proxyCache.getCacheFile(preVideo.getUrl());
        } catch (Exception e) {
            afterCompleted.run();
            return;
        }

        {
            // Without a usable Wi-Fi connection, as PlayerUtils.isWifiOk judges it, the pre-roll
            // plays only when it is already cached on disk.
            if (!PlayerUtils.isWifiOk(getContext()) && !cacheFile.exists()) {
                afterCompleted.run();
                return;
            }
        }
        VideoSourceWrapper wrapped = new VideoSourceWrapper(Uri.parse(preVideo.getUrl()));
        // Broadcasts a pause command on the legacy music service action so music apps listening
        // for it stop before playback.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);
        // Passing false keeps mTargetState, so a start() requested before the pre-roll is not
        // lost.
        release(false);
        // Goes through createCache only when ProxyCheckUtil.isLocalProxyExists() returns false.
        if (!ProxyCheckUtil.isLocalProxyExists()) {
            wrapped = createCache(wrapped);
        }
        try {
            mDuration = -1;
            mMediaPlayer = createMediaPlayer();
            if (tracker != null) {
                tracker.trackEvent(mMediaPlayer.getName(), "view");
            }
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // The pre-roll counts as shown only while both the listener and the preVideo
                    // are still present. Otherwise the prepared event is ignored and isAdPlaying
                    // stays false.
                    if (prevideoListener != null && preVideo != null) {
                        mCurrentState = STATE_PREPARED;
                        prevideoListener.onPrepared();
                        prevideoListener.onPrevideoShow(preVideo);
                        isAdPlaying = true;
                    }
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    scaleVideoSize(width, height);
                }
            });

            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // Clearing preVideo before running the continuation stops a later surface
                    // callback from starting the pre-roll again.
                    preVideo = null;
                    afterCompleted.run();
                }
            });

            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(int framework_err, int impl_err, String errorMsg) {
                    // Errors are swallowed by returning true, and the main video opens just as it
                    // does on normal completion.
                    preVideo = null;
                    afterCompleted.run();
                    return true;
                }
            });

            mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(int percent) {
                }
            });

            mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    return false;
                }
            });

            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }

            // Every player opened here sends the Referer header when C.ReferenceKey is non-empty.
            if (!TextUtils.isEmpty(C.ReferenceKey)) {
                mHeaders.put("Referer", C.ReferenceKey);
            }

            mMediaPlayer.setDataSource(mContext, wrapped.getUri(), mHeaders);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();

            // PREPARING keeps isInPlaybackState false until the pre-roll prepared callback sets
            // PREPARED.
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            // If player setup throws, the pre-roll is abandoned and the main video opens.
            e.printStackTrace();
            afterCompleted.run();
        }
    }

    /**
     * Needs both a source and a surface and silently returns otherwise. Each call discards the
     * current player through release(false) and builds a new one from mVideoSource.
     */
    private void openVideo() {

        if ((mVideoSource == null) || (mSurface == null)) {
            return;
        }

        isAdPlaying = false;

        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);
        release(false);

        // The state callback receives key/value pairs describing the source URL, proxied URL,
        // player name and errors.
        if (mOnVideoPlayerStateCallback != null) {
            mOnVideoPlayerStateCallback.setVideoPlayerState("video_url",
                    mVideoSource.getUri().toString());

        }

        VideoSourceWrapper source = mVideoSource;
         // The proxy cache is used only when caching is enabled and no retry is under way. For
         // example, after a first failure retry is true, so the raw URL is opened directly.
         if (isCacheEnable && !retry) {
             source = createCache(mVideoSource);
             if (mOnVideoPlayerStateCallback != null) {
                 mOnVideoPlayerStateCallback.setVideoPlayerState("video_proxy_url",
                         source.getUri().toString());

             }
         }

        try {
            // Resets the cached duration so getDuration reports -1 until the new player reports a
            // positive duration while playing.
            mDuration = -1;
            mMediaPlayer = createMediaPlayer();

            if (mOnVideoPlayerStateCallback != null) {
                if (retry) {
                    mOnVideoPlayerStateCallback.setVideoPlayerState("player_fall_down",
                            String.valueOf(retry));
                }
                mOnVideoPlayerStateCallback.setVideoPlayerState("player", getPlayerName());

            }

            if (tracker != null) {
                tracker.trackEvent(mMediaPlayer.getName(), "view");
            }

            // All callbacks go to the internal listeners, which update state before forwarding to
            // the caller's listeners.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    scaleVideoSize(width, height);
                }
            });

            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }

            if (!TextUtils.isEmpty(C.ReferenceKey)) {
                mHeaders.put("Referer", C.ReferenceKey);
            }
            // A connected source passes all part URIs and their durations. Otherwise only the
            // single URI is used, which after createCache is the proxy URL.
            if (!source.isConnectedVideos()) {
                mMediaPlayer.setDataSource(mContext, source.getUri(), mHeaders);
            }else {
                mMediaPlayer.setDataSource(mContext, source.getUris(),source.getDurations(), mHeaders);
            }
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();

            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {

            e.printStackTrace();

            // Setup failed synchronously. On the first attempt the video is reopened once with the
            // retry settings; after that the failure is delivered through mErrorListener with
            // ERROR_IGNORE codes and the full stack trace as text.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;

            if (retry) {
                mErrorListener.onError(ERROR_IGNORE, ERROR_IGNORE, PlayerUtils.getFullExceptionTrack(e));
            } else {
                retryOpenVideo();
            }

            // The tracker event is sent after the retry or the error report, and only when a
            // player object was created.
            if (mMediaPlayer != null && tracker != null) {
                tracker.trackEvent(mMediaPlayer.getName(), e.getMessage());
            }
        }
    }

    /**
     * Sets both states to COMPLETED, so a later surface frame does not restart playback, then
     * notifies the caller.
     */
    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;

            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }
    };

    /**
     * Always returns true, so the player's error is treated as handled.
     */
    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(int framework_err, int impl_err, String errorMsg) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;

            if (mMediaPlayer != null) {
                try {
                    // Only the part before the first colon goes to the tracker. For example,
                    // framework 1, impl -110 and message "Timeout: read" produce the event
                    // "1:-110:Timeout".
                    String localizedMessage = "";
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains(":")) {
                        localizedMessage = errorMsg.split(":")[0];
                    }

                    if (tracker != null) {
                        tracker.trackEvent(mMediaPlayer.getName(), framework_err + ":" + impl_err + ":" + localizedMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mOnVideoPlayerStateCallback != null) {
                mOnVideoPlayerStateCallback.setVideoPlayerState("error_framework_code",
                        String.valueOf(framework_err));
                mOnVideoPlayerStateCallback.setVideoPlayerState("error_impl_code",
                        String.valueOf(impl_err));
                mOnVideoPlayerStateCallback.setVideoPlayerState("error_extra_info",
                        errorMsg);
            }

            /* First failure: retry once with the fallback player and without the cache. */
            if (!retry) {
                // The caller's error listener is not told about this first failure; the reopened
                // player gets a second chance.
                retryOpenVideo();
                return true;
            }

            if (mOnErrorListener != null) {
                // If the caller returns true, the completion fallback below is skipped.
                if (mOnErrorListener.onError(framework_err, impl_err, errorMsg)) {
                    return true;
                }
            }

            /* Otherwise, report completion while still attached to a window. */
            if (getWindowToken() != null) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
            return true;
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            // Saved before forwarding, so the last percentage stays available even when no caller
            // listener is set.
            mCurrentBufferPercentage = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(percent);
            }
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(int what, int extra) {
            // A caller's listener replaces the default handling completely, including the
            // automatic restart after buffering ends.
            if (mOnInfoListener != null) {
                return mOnInfoListener.onInfo(what, extra);
            } else if (mMediaPlayer != null && what == 702) {
                // buffering ended: resume playback
                mMediaPlayer.start();
            }
            // Returns true whenever no caller's listener is set, whether or not playback was
            // restarted.
            return true;
        }

    };

    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete();
            }
        }
    };

    /**
     * Releases the player and always returns the current state to IDLE. The target is cleared only
     * when asked, so openVideo can keep a pending start() while surface destruction forgets it.
     */
    private void release(boolean cleartargetstate) {
        release();
        mCurrentState = STATE_IDLE;
        if (cleartargetstate) {
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * In a playback state, this seeks now and clears any pending seek. Otherwise it stores msec
     * for mPreparedListener or onSurfaceTextureUpdated to apply.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }

    }

    /**
     * Sets retry before reopening, so openVideo skips the cache and createMediaPlayer asks the
     * strategy for its retry player. Release errors are ignored, because openVideo creates a new
     * player anyway.
     */
    private void retryOpenVideo() {
        retry = true;

        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
                mMediaPlayer.reset();
            } catch (Exception e) {
                // only ignore
            }
        }

        openVideo();
    }

    /**
     * True in PREPARED, PLAYING, PAUSED and COMPLETED and in the suspend states, as long as a
     * player exists.
     */
    protected boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_PREPARING);
    }


    /**
     * Initialize the Video View and register the surface texture listener
     */
    private void initVideoView(Context context) {
        mContext = context;
        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Every new texture is wrapped in a new Surface that openVideo and openAdVideo
                // hand to the player.
                mSurface = new Surface(surface);
            if (mMediaPlayer != null && mCurrentState == STATE_SUSPEND && mTargetState == STATE_RESUME) {
                mMediaPlayer.setSurface(mSurface);
                resume();
            } else {
                // With a pre-roll pending, it plays first and its continuation opens the main
                // video. Otherwise the main video opens directly.
                if (preVideo != null) {
                    openAdVideo(new Runnable() {
                        @Override
                        public void run() {
                            if (prevideoListener != null) {
                                prevideoListener.onPrevideoComplete();
                            }
                            openVideo();
                        }
                    });
                } else {
                    openVideo();
                }

            }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Replaces the stored Surface but does not pass it to the current player.
                mSurface = new Surface(surface);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Saves the position so a player reopened on a new surface seeks back to it once
                // prepared. The position is the value getCurrentPosition last saw while playing.
                mSeekWhenPrepared = getCurrentPosition();
                release(true);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Runs for each rendered frame. While the target is PLAYING, it applies any
                // pending seek and calls start(), which acts only in a playback state.
                boolean isValidState = (mTargetState == STATE_PLAYING);
                if (mMediaPlayer != null && isValidState) {
                    if (mSeekWhenPrepared != 0) {
                        seekTo(mSeekWhenPrepared);
                    }
                    start();
                }
            }
        });

        // Takes focus so the view can receive key events.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;

        // Lets the hardware volume keys control the music stream while the hosting activity is in
        // front.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Set the surface on which to render the video
     */
    public void setDisplay(Surface surface) {
        // Does nothing when no player exists; the stored mSurface is not updated.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    public IMediaPlayer.OnInfoListener getOnInfoListener() {
        return mOnInfoListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    /**
     * Clears the retry flag so the next open uses the cache and the strategy's normal player
     * again.
     */
    public void resetRetry() {
        retry = false;
    }

    public void setCacheListener(CacheListener cacheListener) {
        mCacheListener = cacheListener;
    }

    private IMediaPlayer createMediaPlayer() {
        // Connected multi-part sources always get ExoMediaPlayer, whatever the strategy returns.
        if(mVideoSource.isConnectedVideos()) {
            return new ExoMediaPlayer(getContext());
        }
        IMediaPlayer iMediaPlayer;

        switch (videoPlayerStrategy.getPlayerType(retry)) {
            case IJK:
                // The IJK player gets the proxy server address when a proxy has been created, and
                // null otherwise.
                iMediaPlayer = IjkMediaPlayer.createMediaPlayer(proxyCache != null ? proxyCache.getProxyAddress() : null);
                break;
            case EXO:
                iMediaPlayer = new ExoMediaPlayer(getContext());
                break;
            case ORIGINAL:
                iMediaPlayer = new OriginalMediaPlayer();
                break;
            default:
                iMediaPlayer = null;
        }

        Log.e(TAG, "current video player: " + iMediaPlayer.getName());

        return iMediaPlayer;
    }

    private CacheListener mCacheListener;

    public void enableCache() {
        isCacheEnable = true;
    }

    public void disableCache() {
        isCacheEnable = false;
    }

    /**
     * Stops forwarding cache progress for the current URL; the proxy server itself keeps running.
     */
    public void stopCache() {
        if (proxyCache != null && cacheListener != null) {
            proxyCache.unregisterCacheListener(cacheListener);
        }
    }

    private HttpProxyCacheServer proxyCache;
    private com.danikula.videocache.CacheListener cacheListener;

    private VideoSourceWrapper createCache(VideoSourceWrapper videoSource) {
        if (proxyCache != null && cacheListener != null) {
            proxyCache.unregisterCacheListener(cacheListener);
        }

        if (TextUtils.isEmpty(cacheDirectory)) {
            return videoSource;
        }

        final String url = videoSource.getUri().toString();
        if (url.startsWith("file://")) {
            if (mOnVideoPlayerStateCallback != null) {
                mOnVideoPlayerStateCallback.setVideoPlayerState("video_source", "local");
            }
            return videoSource;
        }
        if (url.startsWith("http://127.0.0.1")) {
            return videoSource;
        }
        // Forwards every progress update to the caller's CacheListener and adds onCacheComplete
        // when the percentage reaches 100.
        cacheListener = new com.danikula.videocache.CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

                if (mCacheListener == null) {
                    return;
                }

                mCacheListener.onCacheUpdate(cacheFile, url, percentsAvailable);
                if (percentsAvailable == 100) {
                    mCacheListener.onCacheComplete(cacheFile, url);
                    if (cacheFile.getAbsolutePath().endsWith(".download")) {
                        return;
                    }
                }
            }
        };

        try {
            proxyCache = ProxyCacheUtils.getProxy(getContext().getApplicationContext(), cacheDirectory);

            proxyCache.registerCacheListener(cacheListener, url);
            proxyCache.setErrorListener(new HttpProxyCacheServer.ErrorListener() {
                // Errors are counted per registered listener object. The first two are ignored; on
                // the third and every later one, cache progress is unregistered and the caller and
                // the tracker are notified.
                int errorCount = 0;

                @Override
                public void onError(Throwable throwable) {
                    errorCount++;
                    if (errorCount >= 3) {
                        if (proxyCache != null && cacheListener != null) {
                            proxyCache.unregisterCacheListener(cacheListener);
                            if (mCacheListener != null) {
                                mCacheListener.onError(throwable);
                            }
                            if (tracker != null) {
                                tracker.trackEvent("proxyCache", throwable.toString());
                            }
                        }
                        Log.e("####", "proxyCache error" + throwable.getMessage());
                    }
                }
            });

            // The copy keeps the part list and durations, but only the primary URI is replaced
            // with the proxy URL built from the original URL.
            VideoSourceWrapper proxied = videoSource.isConnectedVideos()
                    ? new VideoSourceWrapper(videoSource.getUris(), videoSource.getDurations())
                    : new VideoSourceWrapper(videoSource.getUri());
            proxied.setUri(Uri.parse(proxyCache.getProxyUrl(url)));
            return proxied;
        } catch (Exception e) {
            // If setting up the proxy fails, the original source is returned and the video plays
            // uncached.
            e.printStackTrace();
        }

        return videoSource;
    }

    /**
     * Asks the proxy for the URL's bandwidth figure, or returns the marker "proxyCache.disable"
     * when no proxy was created.
     */
    public String getBandWidth(String url){
        if(proxyCache!=null){
           return proxyCache.getBandWidth(url);
        }
        return "proxyCache.disable";
    }

    /**
     * Reports the current player's name, or "NullPlayer" when there is none; openVideo uses it for
     * the "player" state entry.
     */
    public String getPlayerName() {
        if(mMediaPlayer != null) {
            return mMediaPlayer.getName();
        }
        return "NullPlayer";
    }

    /**
     * Receives cache progress from the proxy for the URL currently being played.
     */
    public interface CacheListener {
        void onCacheUpdate(File cacheFile, String url, int percentsAvailable);

        void onCacheComplete(File cacheFile, String url);

        void onError(Throwable throwable);
    }

    /**
     * Receives pre-roll events. onPrepared and onPrevideoShow fire together when the pre-roll
     * player is prepared, and onPrevideoComplete fires before the main video opens.
     */
    public interface PreVideoListener {
        void onPrevideoShow(PreVideo preVideo);

        void onPrevideoComplete();

        void onPrepared();
    }

    private PreVideoListener prevideoListener;

    public boolean isAdPlaying() {
        return isAdPlaying;
    }

    /**
     * Forwards the configuration for url to the proxy, and does nothing before createCache has
     * created one.
     */
    public void setAvinfo(String url, ProxyCache.Config config) {
        if (proxyCache != null) {
            proxyCache.setAvinfo(url, config);
        }
    }

    /**
     * Receives key/value diagnostics from openVideo, createCache and mErrorListener.
     */
    public void setOnVideoPlayerStateCallback(OnVideoPlayerStateCallback onVideoPlayerStateCallback) {
        mOnVideoPlayerStateCallback = onVideoPlayerStateCallback;
    }

    public OnVideoPlayerStateCallback getVideoPlayerStateCallback() {
        return mOnVideoPlayerStateCallback;
    }

}
