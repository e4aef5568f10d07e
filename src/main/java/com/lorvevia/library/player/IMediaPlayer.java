/*
 * Declares one engine-neutral set of controls and events. Callers hold an IMediaPlayer and call
 * only these methods, and each implementation reports back through the single-method listener
 * interfaces, one listener per setter. The two setDataSource forms take either one address or
 * several parts played in a row.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

/**
 * The player that VideoViewProxy and the audio service drive, whatever engine plays underneath
 * (ExoMediaPlayer, OriginalMediaPlayer, IjkMediaPlayer). The listeners report in the terms of
 * android.media.MediaPlayer: info 701/702 are buffering start/end, 10002 rendering start.
 */
public abstract class IMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Returns true when the error was handled.
     */
    public interface OnErrorListener {
        /**
         * what and extra are codes in MediaPlayer terms; message carries text about the error.
         */
        boolean onError(int what, int extra, String message);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    /**
     * Declares no method, so a listener of this type receives nothing.
     */
    public interface OnTimedTextListener {
    }

    public abstract String getName();

    /**
     * headers are extra request headers sent along with the uri, as in MediaPlayer.setDataSource.
     */
    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    /**
     * Plays the parts one after another as one video; durations are in milliseconds.
     */
    public abstract void setDataSource(Context context, Uri[] uris, long[] durations, Map<String, String> headers) throws IOException;

    public abstract void setSurface(Surface surface);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void prepare() throws IOException;

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void seekTo(int msec);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setOnCompletionListener(OnCompletionListener listener);

    public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    public abstract void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    public abstract void setOnErrorListener(OnErrorListener listener);

    public abstract void setOnInfoListener(OnInfoListener listener);
}
