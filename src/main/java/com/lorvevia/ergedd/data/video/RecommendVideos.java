package com.lorvevia.ergedd.data.video;

import java.util.List;

/**
 * One entry of the player's recommendation row: its name and picture, and the videos that play
 * when it is picked.
 */
public class RecommendVideos {
    private String name;
    private String image;
    private List<VideoModel> videos;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<VideoModel> getVideos() {
        return videos;
    }
}
