package com.lorvevia.ergedd.ui.phone.player;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.RefreshListEvent;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.util.PlayerListHelper;
import com.lorvevia.ergedd.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Handles the album lookup for videoId. A null album or a failed request ends the screen and
 * returns to MainActivity.
 */
class VideoPlayerActivityV5$30 extends BaseApiListener<Album> {

    final VideoPlayerActivityV5 activity;

    final int videoId;

    VideoPlayerActivityV5$30(final VideoPlayerActivityV5 activity, final int videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }

    @Override
    protected void onApiSuccess(Album data) {
        if (data != null) {
            this.activity.mAlbum = data;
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
                // The list is replaced inside a RefreshListEvent. mCurrentIndex changes only if
                // videoId appears in the loaded page.
                PlayerListHelper.getInstance().loadVideosFromAlbum(0, 30, data.getId(), list -> EventBus.getDefault().post(new RefreshListEvent(() -> {
                    activity.mVideos.clear();
                    activity.mVideos.addAll(list);
                    activity.notifyData();
                    for (int i = 0; i < activity.mVideos.size(); i++) {
                        if (activity.mVideos.get(i).getId() == videoId) {
                            activity.mCurrentIndex = i;
                            break;
                        }
                    }
                })));
            } else {
                // Rounds the index down to a multiple of 20. For example, 47 becomes 40, and 20
                // videos are loaded from offset 40.
                int index = (data.getVideo_index() / 20) * 20;
                PlayerListHelper.getInstance().loadVideosFromAlbum(index, 20, data.getId(), list -> EventBus.getDefault().post(new RefreshListEvent(() -> {
                    activity.mVideos.clear();
                    // Adds index empty placeholders so each loaded video sits at its album
                    // position. With index 40, the page fills positions 40..59.
                    for (int i = 0; i < index; i++) {
                        activity.mVideos.add(VideoModel.createEmptyVideo());
                    }
                    activity.mVideos.addAll(list);
                    activity.notifyData();
                    for (int i = 0; i < activity.mVideos.size(); i++) {
                        if (activity.mVideos.get(i).getId() == videoId) {
                            activity.mCurrentIndex = i;
                            break;
                        }
                    }
                })));
            }

            // Called right after the page request, outside its callback, so it does not wait for
            // the list replacement.
            activity.playCurrentVideo();
        } else {
            ToastUtils.showLong(R.string.video_error_hint_message);
            MainActivity.startForRouters(activity);
            activity.finish();
        }
    }

    @Override
    protected void onApiFailure(ApiErrorMessage error) {
        ToastUtils.showLong(R.string.video_error_hint_message);
        MainActivity.startForRouters(activity);
        activity.finish();
    }
}
