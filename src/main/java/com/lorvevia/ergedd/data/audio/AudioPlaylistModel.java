/*
 * Serializable holder of a playlist's fields with getters only. Choosing between square_image_url
 * and image is left to callers. Count defaults to 0 and description to null when absent.
 */
package com.lorvevia.ergedd.data.audio;

import java.io.Serializable;

/**
 * An audio playlist. square_image_url is preferred to image when it is set.
 */
public class AudioPlaylistModel implements Serializable {
    private int id;
    private String name;
    private String description;
    private String image;
    private String square_image_url;
    private int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getSquare_image_url() {
        return square_image_url;
    }

    public int getCount() {
        return count;
    }
}
