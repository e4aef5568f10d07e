package com.lorvevia.ergedd.ui.phone.player;

import android.text.TextUtils;
import android.view.View;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.Magnet;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Magnet.MagnetUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.library.player.PreVideo;
import com.lorvevia.library.player.VideoViewProxy;

/**
 * Tracks the pre-roll video's lifecycle and toggles the ad and control views around it.
 */
class VideoPlayerActivityV5$31 implements VideoViewProxy.PreVideoListener {

    final VideoPlayerActivityV5 activity;

    VideoPlayerActivityV5$31(final VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        this.activity.startTime = System.currentTimeMillis();

        // isMagnetFinished stays false until onPrevideoComplete. The DLNA button stays hidden
        // meanwhile.
        this.activity.isMagnetFinished = false;
        if (this.activity.isSupportDLNA) {
            this.activity.mDlnaIV.setVisibility(View.GONE);
        }
        Log.i("MEDIA_INFO_Buffer", "prevideo.onPrepared");
        this.activity.resetPlayerStates();
        // Player states are reset first. Then start and hiding the loading view run 100 ms later,
        // on the video view's queue.
        this.activity.mVideoView.postDelayed(() -> {
            this.activity.showLoadingView(false);
            this.activity.mVideoView.start();
        }, 100);
    }

    @Override
    public void onPrevideoShow(PreVideo video) {
        Log.i("MEDIA_INFO_Buffer", "prevideo.onPrevideoShow");
        this.activity.adInfoContainer.setVisibility(View.VISIBLE);
        // With no magnet for the reference id, adInfoContainer is left visible without a button
        // and controllerBar is not changed.
        final Magnet magnet = MagnetUtils.getInstance().findMagnet(video.getReferenceId());
        if (null == magnet) {
            return;
        }
        magnet.show(); // 广告显示
        if (!TextUtils.isEmpty(magnet.getUrl())) {
            this.activity.adButton.setVisibility(View.VISIBLE);
            this.activity.adButtonText.setText(magnet.getUrl_intro());
            // The button is disabled for a second per click, so fast repeat taps do not open the
            // target twice.
            this.activity.adButton.setOnClickListener(view -> {
                Utility.disableFor1Second(view);
                Utility.parseTargetUrl(activity, magnet.getUrl());
                magnet.click();
            });
        } else {
            this.activity.adButton.setVisibility(View.INVISIBLE);
        }
        this.activity.controllerBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPrevideoComplete() {
        Log.i("MEDIA_INFO_Buffer", "prevideo.onPrevideoComplete");
        // The report is recorded as played to its full duration, then cleared so it is stored only
        // once.
        if (null != this.activity.adReport) {
            this.activity.adReport.setEnd_position(this.activity.adReport.getDuration());
            Preferences.getPreferences(this.activity.getApplication()).addADPlayReport(this.activity.adReport, StatisBusiness.Event.vi);
            this.activity.adReport = null;
        }

        this.activity.isMagnetFinished = true;
        // The DLNA button returns only outside full screen.
        if (!this.activity.isFullScreen) {
            if (this.activity.isSupportDLNA) {
                this.activity.mDlnaIV.setVisibility(View.VISIBLE);
            }
        }
        this.activity.adInfoContainer.setVisibility(View.INVISIBLE);
        // controllerBar takes the top bar's current visibility, so the two show and hide together.
        this.activity.controllerBar.setVisibility(this.activity.mTopBar.getVisibility());
        this.activity.videoStartTime = System.currentTimeMillis();//正式开始播放视频

        this.activity.initBufferInfo();
    }
}
