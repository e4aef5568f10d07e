package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.video.VideoModel;

/**
 * One item of the home list: a video when item_type is "videos", otherwise an album.
 */
public class HomeItem {
    private String item_type;
    private VideoModel video;
    private Album album;

    public String getItem_type() {
        return item_type;
    }

    public VideoModel getVideo() {
        return video;
    }

    public Album getAlbum() {
        return album;
    }
}
