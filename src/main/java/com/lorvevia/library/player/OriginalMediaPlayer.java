/*
 * Puts android.media.MediaPlayer behind the IMediaPlayer interface. Each playback call forwards to
 * the one MediaPlayer made in the constructor. Each listener setter wraps the caller's listener in
 * the matching MediaPlayer callback and drops the MediaPlayer argument. Calls must follow
 * MediaPlayer's state order: setDataSource, then prepare or prepareAsync, then start; after
 * release the instance is spent.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

/**
 * The system player, android.media.MediaPlayer, behind the IMediaPlayer interface.
 */
public class OriginalMediaPlayer extends IMediaPlayer {

    /**
     * Made once per instance and never replaced, so subclasses share this same player.
     */
    protected MediaPlayer mMediaPlayer;

    public OriginalMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
    }

    @Override
    public String getName() {
        return "OriginalMediaPlayer";
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mMediaPlayer.setDataSource(context, uri, headers);
    }

    /**
     * The system player plays one source only; joined parts are played by ExoMediaPlayer.
     */
    @Override
    public void setDataSource(Context context, Uri[] uris, long[] durations, Map<String, String> headers) throws IOException {
        // Throws for any arguments, even a one-element array, so callers with a single source must
        // use the Uri overload.
        throw new UnsupportedOperationException(getName() + " plays a single source");
    }

    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void prepare() throws IOException {
        // Blocks the calling thread until the source is ready to play.
        mMediaPlayer.prepare();
    }

    @Override
    public void prepareAsync() {
        // Returns at once; readiness arrives later through the listener set with
        // setOnPreparedListener.
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void stop() {
        mMediaPlayer.stop();
    }

    @Override
    public void reset() {
        // Returns the player to its idle state so that setDataSource may be called again on the
        // same instance.
        mMediaPlayer.reset();
    }

    @Override
    public void release() {
        // Frees the player's resources; since mMediaPlayer is never recreated, later calls on this
        // object cannot play again.
        mMediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) {
        // The result of the seek arrives later through the seek-complete listener.
        mMediaPlayer.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        // MediaPlayer gives -1 when no duration is available, for example for a live stream.
        return mMediaPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // MediaPlayer keeps one listener of each kind, so calling a setter again replaces the
        // earlier wrapper; the given listener is called without a null check.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // percent is how much of the source has buffered, from 0 to 100.
                listener.onBufferingUpdate(percent);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete();
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(width, height);
            }
        });
    }

    /**
     * The system player gives no message with its error, so the codes stand in for it.
     */
    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // With what=1 and extra=-1004 the message is "MediaPlayer error: 1,-1004".
                // Returning false lets MediaPlayer go on to call the completion listener.
                return listener.onError(what, extra, "MediaPlayer error: " + what + "," + extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The returned boolean tells MediaPlayer whether the info event was handled.
                return listener.onInfo(what, extra);
            }
        });
    }
}
