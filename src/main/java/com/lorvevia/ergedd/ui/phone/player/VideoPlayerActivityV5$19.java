package com.lorvevia.ergedd.ui.phone.player;

import com.lorvevia.ergedd.dlna.control.callback.ControlCallback;
import com.lorvevia.ergedd.dlna.entity.IResponse;
import com.lorvevia.ergedd.util.Log;

/**
 * Runs after stopping playback on a DLNA device.
 */
class VideoPlayerActivityV5$19 implements ControlCallback {

    final VideoPlayerActivityV5 activity;

    final boolean isChanged;

    VideoPlayerActivityV5$19(final VideoPlayerActivityV5 activity, final boolean isChanged) {
        this.activity = activity;
        this.isChanged = isChanged;
    }

    @Override
    public void success(IResponse response) {
        Log.e("VideoPlayerActivityV5", "onDeviceSelected, stop success!");
        // Progress is reset only when isChanged is true. Otherwise playback resumes from
        // mCurProgress.
        if (this.isChanged) {
            this.activity.mCurProgress = 0;
            this.activity.mPlayProgress.setProgress(0);
        }

        this.activity.mDLNAHelper.setCurrentState(3);
        // The current video is replayed only on success. A failed stop only logs.
        this.activity.playVideo(this.activity.mCurrentVideo);
    }

    @Override
    public void fail(IResponse response) {
        Log.e("VideoPlayerActivityV5", "onDeviceSelected, stop fail!");
    }
}
