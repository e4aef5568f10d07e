package com.lorvevia.library.player;

/**
 * The pre-roll video played before the main one (the prevideo of a magnet): its url, the id of
 * the magnet it belongs to, and its duration.
 */
public class PreVideo {
    private String url;
    private String referenceId;
    private long duration;

    public String getUrl() {
        return url;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public long getDuration() {
        return duration;
    }
}
