package com.lorvevia.library.player;

/**
 * Receives the player's statistics events; the app hands one in with VideoViewProxy.setTracker.
 */
public interface Tracker {
    void trackEvent(String category, String action);
}
