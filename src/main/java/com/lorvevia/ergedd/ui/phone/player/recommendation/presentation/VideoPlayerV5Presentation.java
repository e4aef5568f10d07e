package com.lorvevia.ergedd.ui.phone.player.recommendation.presentation;

import com.lorvevia.ergedd.data.video.RecommendVideos;
import com.lorvevia.ergedd.data.video.VideoModel;

import java.util.List;

/**
 * The player screen as the recommendations see it: it shows the recommendations and plays the
 * videos of the one picked.
 */
public interface VideoPlayerV5Presentation {

    void setItem(List<RecommendVideos> items);

    void playNextVideo(List<VideoModel> items);
}
