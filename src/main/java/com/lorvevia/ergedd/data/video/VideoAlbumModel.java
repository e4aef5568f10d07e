/*
 * Read-only album data: nothing here sets the fields, so they stay 0 and null unless filled by
 * reflection.
 */
package com.lorvevia.ergedd.data.video;

import java.util.List;

/**
 * The album of a video with its videos.
 */
public class VideoAlbumModel {
    private int album_id;
    private String album_name;
    private List<VideoModel> videos;

    public int getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public List<VideoModel> getVideos() {
        return videos;
    }
}
