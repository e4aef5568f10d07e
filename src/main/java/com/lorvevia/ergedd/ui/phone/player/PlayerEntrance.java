/*
 * Routes play requests to the right player screen, stopping background audio first in each start
 * method. List entry points reset an out-of-range saved position, cut lists over 300 items to a
 * 300-item window around it, and pass the window-relative index to VideoPlayerActivityV5.
 * Single-video, album and mixed entry points send items of type 2 to IqiyiVideoActivity instead.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.content.Context;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.IqiyiVideoActivity;
import com.lorvevia.ergedd.util.PlayerListHelper;

import java.util.ArrayList;

public class PlayerEntrance {

    /**
     * Largest list handed to the player; half of it (150) is taken on each side of the current
     * item.
     */
    private static final int MAX_VIDEO_SIZE = 300;

    /**
     * Only delegates; no audio stop or context check happens here.
     */
    public static void forcePlayOnce() {
        VideoPlayerActivityV5.forcePlayOnce();
    }

    /**
     * 从推荐集合跳转播放
     */
    public static void startFromRecommend(Context context, ArrayList<VideoModel> videoList, int startPosition,
                                          boolean isOriginData, int localHistoryPosition, String from, int pageUri) {
        if (context == null) {
            return;
        }
        AudioPlayerService.stop(context);
        if (videoList == null) {
            return;
        }
        // A position past the last index restarts at 0; e.g. position 12 in a 5-item list plays
        // item 0.
        int correctPosition = localHistoryPosition;
        if (localHistoryPosition > (videoList.size() - 1)) {
            correctPosition = 0;
        }

        // Window example with 1000 items: position 10 gives from -140, clamped to 0..300, and the
        // index stays 10; position 990 gives end 1140, clamped to 700..1000, and the index becomes
        // 290; position 500 gives 350..650, index 150.
        if (videoList.size() > MAX_VIDEO_SIZE) {
            // 列表过大时截取当前位置前后的子集
            ArrayList<VideoModel> subSet = new ArrayList<>();
            int from_index = correctPosition - MAX_VIDEO_SIZE / 2;
            int end_index = correctPosition + MAX_VIDEO_SIZE / 2;
            if (from_index < 0) {
                from_index = 0;
                end_index = MAX_VIDEO_SIZE;
            }
            if (end_index > videoList.size()) {
                end_index = videoList.size();
                from_index = videoList.size() - MAX_VIDEO_SIZE;
            }
            // Shift the index so it points at the same video inside the sublist.
            correctPosition = correctPosition - from_index;
            // subList is a view of the original list, so its items are added to a new ArrayList
            // before handing off.
            subSet.addAll(videoList.subList(from_index, end_index));
            VideoPlayerActivityV5.start(context, subSet, correctPosition, true);
        } else {
            VideoPlayerActivityV5.start(context, videoList, correctPosition, true);
        }
    }

    public static void start(Context context, ArrayList<VideoModel> videoList, int startPosition, boolean isOriginData, int localHistoryPosition, String from, int pageUri) {
        if (context == null) {
            return;
        }
        AudioPlayerService.stop(context);
        if (videoList == null) {
            return;
        }
        int correctPosition = localHistoryPosition;
        if (localHistoryPosition > (videoList.size() - 1)) {
            correctPosition = 0;
        }
        boolean isFromSearch = false;
        // Only -1 means not from search; any other pageUri, including 0, marks the launch as from
        // search.
        if (-1 == pageUri) {
            isFromSearch = false;
        } else {
            isFromSearch = true;
        }
        if (videoList.size() > MAX_VIDEO_SIZE) {
            // 列表过大时截取当前位置前后的子集
            ArrayList<VideoModel> subSet = new ArrayList<>();
            int from_index = correctPosition - MAX_VIDEO_SIZE / 2;
            int end_index = correctPosition + MAX_VIDEO_SIZE / 2;
            if (from_index < 0) {
                from_index = 0;
                end_index = MAX_VIDEO_SIZE;
            }
            if (end_index > videoList.size()) {
                end_index = videoList.size();
                from_index = videoList.size() - MAX_VIDEO_SIZE;
            }
            correctPosition = correctPosition - from_index;
            subSet.addAll(videoList.subList(from_index, end_index));
            VideoPlayerActivityV5.start(context, subSet, correctPosition, true, isFromSearch);
        } else {
            VideoPlayerActivityV5.start(context, videoList, correctPosition, true, isFromSearch);
        }
    }

    public static void start(Context context, VideoModel videoModel, int localHistoryPosition, String from) {
        if (context == null) {
            return;
        }
        AudioPlayerService.stop(context);

        // Type 2 videos open in IqiyiVideoActivity by id; every other type goes to
        // VideoPlayerActivityV5 with the from tag.
        if (videoModel.getType() == 2) {
            IqiyiVideoActivity.start(context, videoModel.getId());
        } else {
            VideoPlayerActivityV5.start(context, videoModel, from);
        }
    }

    public static void start(Context context, Album album) {
        if (context == null) {
            return;
        }
        AudioPlayerService.stop(context);
        if (album.getType() == 2) {
            // Fetches the album's videos through PlayerListHelper and opens the first one; a null
            // or empty result leaves no screen opened.
            PlayerListHelper.getInstance().loadVideosFromAlbum(0, 1, album.getId(), videos -> {
                if (videos != null && videos.size() > 0) {
                    IqiyiVideoActivity.start(context, videos.get(0).getId());
                }
            });
        } else {
            VideoPlayerActivityV5.start(context, album);
        }
    }

    public static void start(Context context, ArrayList<VideoModel> videos, Album album, boolean isOriginData,
                             int localHistoryPosition, String from, int pageUri, String brithday,String gender, String page_channel) {
        if (context == null) {
            return;
        }
        AudioPlayerService.stop(context);
        // The first video's type decides for the whole list; an empty list goes to
        // VideoPlayerActivityV5.
        if (videos.size() > 0 && videos.get(0).getType() == 2) {// 爱奇艺
            // A saved position at or past the list end falls back to the first video.
            if (localHistoryPosition < videos.size()) {
                IqiyiVideoActivity.start(context, videos.get(localHistoryPosition).getId());
            } else {
                IqiyiVideoActivity.start(context, videos.get(0).getId());
            }

        } else {
            VideoPlayerActivityV5.start(context, videos, album, isOriginData, localHistoryPosition, page_channel);
        }
    }
}
