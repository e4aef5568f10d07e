package com.lorvevia.ergedd.ui.phone.player;

import com.lorvevia.ergedd.dlna.control.callback.ControlCallback;
import com.lorvevia.ergedd.dlna.entity.IResponse;
import com.lorvevia.ergedd.util.Log;

/**
 * Callback for stopping when leaving DLNA mode. Both outcomes only log.
 */
class VideoPlayerActivityV5$20 implements ControlCallback {

    final VideoPlayerActivityV5 activity;

    VideoPlayerActivityV5$20(final VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    @Override
    public void success(IResponse response) {
        Log.e("VideoPlayerActivityV5", "mQuitDlnaTV stop success");
    }

    @Override
    public void fail(IResponse response) {
        Log.e("VideoPlayerActivityV5", "mQuitDlnaTV stop fail");
    }
}
