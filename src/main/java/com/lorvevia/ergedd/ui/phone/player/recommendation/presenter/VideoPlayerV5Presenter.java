package com.lorvevia.ergedd.ui.phone.player.recommendation.presenter;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.data.video.RecommendVideos;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the recommendations for the video being played and hands them to the player screen.
 */
public class VideoPlayerV5Presenter {

    private final VideoPlayerV5Presentation mPresentation;

    public VideoPlayerV5Presenter(VideoPlayerV5Presentation presentation) {
        mPresentation = presentation;
    }

    /**
     * The answer is a bare list, with no envelope. A failed or empty answer leaves the shown
     * recommendations as they are.
     */
    public void loadRecommendVideos(int albumId, int videoId) {
        Api.album().getRecommendVideos(albumId, videoId).enqueue(new Callback<List<RecommendVideos>>() {
            @Override
            public void onResponse(Call<List<RecommendVideos>> call, Response<List<RecommendVideos>> response) {
                List<RecommendVideos> items = response.body();
                if (response.isSuccessful() && items != null && !items.isEmpty()) {
                    mPresentation.setItem(items);
                }
            }

            @Override
            public void onFailure(Call<List<RecommendVideos>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
