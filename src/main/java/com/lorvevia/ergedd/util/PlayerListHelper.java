/*
 * Fetches one page of videos by album, or of audios by play list, for the full-screen players and
 * hands the result to a callback as a list. Both success and failure call the callback with a new
 * non-null list. A failed request and an empty answer both give an empty list, so callers cannot
 * tell them apart.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.brironix.ergedd.api.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全屏播放视频界面或者全屏播放音频界面列表帮助类
 */
public class PlayerListHelper {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_COLLECTION = -1;
    private static PlayerListHelper instance;

    private PlayerListHelper() {
    }


    /**
     * Created lazily on the first call without locking; the helper holds no state, so every
     * request goes through the same object.
     */
    public static PlayerListHelper getInstance() {
        if (instance == null) {

            instance = new PlayerListHelper();
        }
        return instance;
    }

    /**
     * 根据专辑id请求获取视频集合列表
     *
     * @param page
     * @param pageSize
     */
    public void loadVideosFromAlbum(int page, int pageSize, int albumId, final VideoCallback callback) {
        // The literal sort key "new", the page window and the sensitive-content status are passed
        // to the album endpoint unchanged.
        Api.album().getAlbumVideos(albumId, "new",
                page, pageSize, Utility.getSensitiveStatus()).enqueue(new BaseApiListener<VideoModel[]>() {

            @Override
            protected void onApiSuccess(VideoModel[] data) {

                List<VideoModel> temp = new ArrayList<>();
                // A null or empty array still yields an empty list, never null.
                if (data != null && data.length > 0) {
                    temp.addAll(Arrays.asList(data));
                }
                callback.callback(temp);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage response) {
                callback.callback(new ArrayList<>());
            }

        });
    }

    /**
     * 根据专辑id请求获取视频集合列表
     *
     * @param page
     * @param pageSize
     */
    public void loadVideoDatas(int page, int pageSize, int albumId, final VideoCallback callback) {
        // Issues the same request as loadVideosFromAlbum; both names lead to one code path.
        loadVideosFromAlbum(page, pageSize, albumId, callback);
    }

    /**
     * 根据播放列表id请求获取音频集合列表
     *
     * @param page
     * @param pageSize
     */
    public void loadAudioDatas(int page, int pageSize, int playListId, final AudioCallback callback) {

        // This endpoint answers with an AudioRecord wrapper, handled by RecordListener rather than
        // BaseApiListener, and the audios are unpacked from it.
        Api.audio().requestAllAudioByPlayListId(playListId, page, pageSize).enqueue(
                new RecordListener<AudioRecord>() {
                    @Override
                    protected void onApiSuccess(AudioRecord data) {
                        // A missing record and a missing audio array both end in an empty list.
                        if (data == null || data.getAudios() == null) {
                            callback.callback(new ArrayList<>());
                            return;
                        }
                        List<AudioModel> temp = new ArrayList<>();
                        temp.addAll(Arrays.asList(data.getAudios()));
                        callback.callback(temp);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage response) {
                        callback.callback(new ArrayList<>());
                    }
                });
    }

    public interface VideoCallback {
        void callback(List<VideoModel> models);
    }

    public interface AudioCallback {
        void callback(List<AudioModel> models);
    }
}
