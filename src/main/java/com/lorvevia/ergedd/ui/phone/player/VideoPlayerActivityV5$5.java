package com.lorvevia.ergedd.ui.phone.player;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.RefreshListEvent;
import com.lorvevia.ergedd.util.PlayerListHelper;

import de.greenrobot.event.EventBus;

/**
 * Loads the album of targetVideo to build the playlist. Unlike the videoId variant, a failure only
 * calls switchAD and keeps the screen open.
 */
class VideoPlayerActivityV5$5 extends BaseApiListener<Album> {

    final VideoPlayerActivityV5 activity;

    final VideoModel targetVideo;

    VideoPlayerActivityV5$5(final VideoPlayerActivityV5 activity, final VideoModel targetVideo) {
        this.activity = activity;
        this.targetVideo = targetVideo;
    }

    @Override
    protected void onApiSuccess(final Album data) {
        // mAlbum is overwritten even when data is null.
        this.activity.mAlbum = data;
        if (null != data) {
            this.activity.filterData(this.activity.mAlbum);

            if (!activity.isVideoBannerConfiged) {
                int id = -1;
                if (null != activity.mAlbum) {
                    id = activity.mAlbum.getId();
                }
                boolean isNeedQueryADBanner = activity.getAlbumBannerStatus(id);
                if (isNeedQueryADBanner) {
                    activity.switchAD();
                } else {
                    activity.switchAD();
                }
            }

            // Albums whose index is below 20 load their first 30 videos from offset 0.
            if (data.getVideo_index() < 20) {
                PlayerListHelper.getInstance().loadVideosFromAlbum(0, 30, data.getId(), list -> EventBus.getDefault().post(new RefreshListEvent(() -> {
                    activity.mVideos.clear();
                    activity.mVideos.addAll(list);
                    activity.notifyData();
                    for (int i = 0; i < activity.mVideos.size(); i++) {
                        // mCurrentIndex changes only if targetVideo's id is in the loaded page.
                        if (activity.mVideos.get(i).getId() == targetVideo.getId()) {
                            activity.mCurrentIndex = i;
                            break;
                        }
                    }
                })));
            } else {
                // Rounds the index down to a multiple of 20. For example, 47 becomes 40, and the
                // page of 20 is preceded by 40 empty placeholders so each loaded video keeps its
                // album position.
                int index = (data.getVideo_index() / 20) * 20;
                PlayerListHelper.getInstance().loadVideosFromAlbum(index, 20, data.getId(), list -> EventBus.getDefault().post(new RefreshListEvent(() -> {
                    activity.mVideos.clear();
                    for (int i = 0; i < index; i++) {
                        activity.mVideos.add(VideoModel.createEmptyVideo());
                    }
                    activity.mVideos.addAll(list);
                    activity.notifyData();
                    for (int i = 0; i < activity.mVideos.size(); i++) {
                        if (activity.mVideos.get(i).getId() == targetVideo.getId()) {
                            activity.mCurrentIndex = i;
                            break;
                        }
                    }
                })));
            }
        } else {
            activity.switchAD();
        }
    }

    @Override
    protected void onApiFailure(ApiErrorMessage error) {
        activity.switchAD();
    }
}
