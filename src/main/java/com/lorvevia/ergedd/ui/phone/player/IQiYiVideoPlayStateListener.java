package com.lorvevia.ergedd.ui.phone.player;

import com.lorvevia.ergedd.data.video.VideoModel;

/**
 * Told by IQiYiPlayHelper how getting the iQiyi stream of a video and playing it went.
 */
public interface IQiYiVideoPlayStateListener {

    void onGetIQiYiSucess(VideoModel videoModel, String url, String iqiyiInfo);

    void onGetIQiYiUrlError(VideoModel videoModel, IQiYiPlayHelper.Error error);

    void onPlaySucess();

    void onPlayError(VideoModel videoModel);
}
