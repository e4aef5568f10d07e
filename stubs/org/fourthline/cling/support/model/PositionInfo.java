/*
 * Stand-in for Cling DLNA (org.fourthline.cling), which no registry serves.
 * PositionInfo: where playback stands on a casting device (track duration and elapsed time).
 */
package org.fourthline.cling.support.model;

public class PositionInfo {

    private final String trackDuration;
    private final String relTime;

    public PositionInfo(String trackDuration, String relTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    @Override
    public String toString() {
        return "position " + relTime + " of " + trackDuration;
    }
}
