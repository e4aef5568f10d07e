package com.lorvevia.ergedd.ui.phone.player;

import com.lorvevia.ergedd.dlna.control.callback.ControlCallback;
import com.lorvevia.ergedd.dlna.entity.IResponse;
import com.lorvevia.ergedd.util.Log;

/**
 * Callback for stopping from the DLNA exit dialog. Both outcomes only log and change no state.
 */
class VideoPlayerActivityV5$22 implements ControlCallback {

    final VideoPlayerActivityV5 activity;

    VideoPlayerActivityV5$22(final VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    @Override
    public void success(IResponse response) {
        Log.e("VideoPlayerActivityV5", "mDlnaExitDialog stop success");
    }

    @Override
    public void fail(IResponse response) {
        Log.e("VideoPlayerActivityV5", "mDlnaExitDialog stop fail");
    }
}
