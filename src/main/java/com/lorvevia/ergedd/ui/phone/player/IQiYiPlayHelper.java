package com.lorvevia.ergedd.ui.phone.player;

import com.lorvevia.ergedd.data.video.VideoModel;

/**
 * Gets the stream of a video from iQiyi by its iqiyi_fileid and passes on how playing it went.
 * The iQiyi partner service that turns a file id into a stream is not part of this build, so
 * every request ends in onGetIQiYiUrlError, and the callers go on with the play info from the
 * app's own server.
 */
public class IQiYiPlayHelper {

    private final VideoModel mVideo;
    private final IQiYiVideoPlayStateListener mListener;

    public IQiYiPlayHelper(VideoModel video, IQiYiVideoPlayStateListener listener) {
        mVideo = video;
        mListener = listener;
    }

    public void requestIQiYiUrl() {
        mListener.onGetIQiYiUrlError(mVideo, new Error("3,0", "iqiyi service not available: " + mVideo.getIqiyiFileid()));
    }

    public void setPlaySucess() {
        mListener.onPlaySucess();
    }

    public void setPlayError() {
        mListener.onPlayError(mVideo);
    }

    /**
     * Why getting a stream failed, as written into the play report: errorCode is "kind,code"
     * (e.g. "1,<server code>", "2,401"), message the address that failed.
     */
    public static class Error {
        public String errorCode;
        public String message;

        public Error(String errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }
    }
}
