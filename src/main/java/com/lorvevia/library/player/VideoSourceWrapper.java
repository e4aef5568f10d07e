/*
 * Holds one video URI, or several played as connected segments, with optional durations kept in a
 * parallel array indexed like the URIs. The single-URI constructor leaves durations null, so every
 * duration lookup on such a wrapper returns 0.
 */
package com.lorvevia.library.player;

import android.net.Uri;

public class VideoSourceWrapper {

    private Uri[] mUris;
    private long[] mDurations;

    public VideoSourceWrapper(Uri item) {
        this.mUris = new Uri[1];
        this.mUris[0] = item;
    }

    /**
     * The lengths must match so a URI's position also indexes its duration; a null array makes the
     * length check throw.
     */
    public VideoSourceWrapper(Uri[] uris, long[] durations) {
        this.mUris = uris;
        this.mDurations = durations;

        if (uris.length != durations.length) {
            throw new IllegalArgumentException("uris length not equal to durations length");
        }
    }

    public Uri getUri() {
        return mUris[0];
    }

    public Uri[] getUris() {
        return mUris;
    }

    /**
     * More than one URI marks the source as connected segments rather than a single video.
     */
    public boolean isConnectedVideos() {
        return mUris != null && mUris.length > 1;
    }

    public long[] getDurations() {
        return mDurations;
    }

    public long getDuration() {

        // Gives the first segment's duration, or 0 when no durations were supplied.
        if (mDurations != null && mDurations.length > 0) {
            return mDurations[0];
        }
        return 0;
    }

    public long getDuration(Uri uri) {

        if (mDurations == null || mDurations.length == 0) {
            return 0;
        }

        // Linear search by equals; with duplicate URIs the first position's duration wins, and a
        // URI not found gives 0.
        for (int i = 0; i < mUris.length; i++) {
            if (mUris[i].equals(uri)) {
                return mDurations[i];
            }
        }
        return 0;
    }

    public void setUri(Uri uri) {
        // Only replaces the URI when exactly one is held; with several URIs the call is ignored.
        if (mUris.length == 1) {
            mUris[0] = uri;
        }
    }

    public void setUris(Uri[] uris) {
        // A replacement array must keep the same count so the existing durations still line up by
        // position.
        if (mUris.length != uris.length) {
            throw new IllegalArgumentException("uris length not equal to durations length");
        }
        this.mUris = uris;
    }

    /**
     * some hosts can't play without 'Referer'
     */
    public boolean attachReferer() {
        // Only the first URI's host is checked, and it must be non-null and contain the given
        // substring.
        return mUris != null && mUris[0].getHost() != null && mUris[0].getHost().contains("ergedd");
    }
}
