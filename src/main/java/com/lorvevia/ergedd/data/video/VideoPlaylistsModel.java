/*
 * Read-only playlist summary: count is stored as its own number, since no list of videos is held
 * here.
 */
package com.lorvevia.ergedd.data.video;

/**
 * A video playlist.
 */
public class VideoPlaylistsModel {
    private String name;
    private int count;
    private String image;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }
}
