package com.lorvevia.ergedd.util;

import com.lorvevia.library.player.Tracker;

/**
 * The player's tracker: its events go to the app's statistics.
 */
public class DefaultTracker implements Tracker {

    @Override
    public void trackEvent(String category, String action) {
        TrackUtil.trackEvent(category, action);
    }
}
