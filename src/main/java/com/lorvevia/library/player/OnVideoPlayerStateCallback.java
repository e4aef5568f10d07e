package com.lorvevia.library.player;

/**
 * Told by VideoViewProxy what it is doing (url, proxy url, player, fall-down, error codes), as key
 * and value.
 */
public interface OnVideoPlayerStateCallback {
    void setVideoPlayerState(String key, String value);
}
