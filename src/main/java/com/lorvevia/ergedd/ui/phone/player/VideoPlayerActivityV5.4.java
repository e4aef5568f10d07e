package com.lorvevia.ergedd.ui.phone.player;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.dlna.control.callback.ControlCallback;
import com.lorvevia.ergedd.dlna.entity.IResponse;
import com.lorvevia.ergedd.helper.DLNAHelper;
import com.lorvevia.ergedd.statistics.BufferReport;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoPlayerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.PrivilegeUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.QualitySelectorView;
import com.lorvevia.ergedd.view.VideoShareView;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.VideoViewProxy;
import java.util.ArrayList;
import me.jessyan.autosize.internal.CancelAdapt;

/**
 * CancelAdapt opts this screen out of AutoSize density adaptation.
 */
@Router("videoplayer/video")
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt, VideoPlayerV5Presentation {
    VideoViewProxy mVideoView;

    VideoModel mCurrentVideo;
    int mCurrentIndex;
    private View mVideoViewTouchView;

    private ImageView mBackButton;
    SeekBar mPlayProgress;
    private ImageView mPlayPauseImage;
    private ImageView mModeImage;
    private ImageView mShareImage;
    private VideoShareView shareLayer;
    private View mRecommendListContainer;
    private RecyclerView mRvVideoList;
    private LinearLayoutManager mVideoListLayoutManager;
    private VideoPlayerAdapter mVideoListAdapter;

    ArrayList<VideoModel> mVideos = new ArrayList<>();
    Album mAlbum = null;

    /**
     * Play mode: 12 shows the list-cycle icon, 13 the single-cycle icon. The mode button toggles
     * between them.
     */
    private int mVideoPlayMode = 12;

    private int mScreenWidth, mScreenHeight;

    private View mLockContainer;
    View mTopBar;
    private ImageView mLockImage, mUnlockImage;
    private TextView mLockText;
    private View mLockBackground;
    private boolean mIsLock;
    private ImageView quality;      // 视频清晰度设置按钮

    private QualitySelectorView qualitySelectorView;    // 视频清晰度选择View
    private PlayReport report;
    private BufferReport bufferReport;
    private boolean isUsingDLNA;
    /**
     * Starts true; cleared elsewhere while a cast session is still being left.
     */
    private boolean isExitDLNA = true;
    private boolean isClickItemChangeVideo = false;
    DLNAHelper mDLNAHelper;
    /**
     * DLNA playback position, in the same unit as the video duration.
     */
    int mCurProgress = 0;
    int mMaxVolume;
    private boolean isTracking = false;
    private SeekBar audioSeekbar;
    /**
     * -1 until the user first seeks locally.
     */
    private long seekTime = -1;

    private void initData() {
        mCurrentVideo = getVideo(mCurrentIndex);

        mVideoListLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvVideoList.setLayoutManager(mVideoListLayoutManager);
        mVideoListAdapter = new VideoPlayerAdapter(mActivity, mScreenWidth, mScreenHeight);
        mVideoListAdapter.setDataList(mVideos);
        mRvVideoList.setAdapter(mVideoListAdapter);

        initPlayModeSetting();

        mRvVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The hide timer restarts only on real movement and never while casting.
                // handlerListScroll still gets every call, including zero deltas.
                if (dx != 0 || dy != 0) {
                    if (!isUsingDLNA) {
                        cancelControllerTimer();
                        startTimerToHideControl(true);
                    }
                }
                handlerListScroll(dy);
            }
        });

        //视频清晰度设置、专辑付费设置
        if (mAlbum != null && (mAlbum.getId() == 149 || mAlbum.getId() == 158 || mAlbum.getId() == 159)) {
            // Quality selection is offered only for albums 149, 158 and 159.
            quality.setEnabled(true);

            String selectedTheme = getSelectedQuality();
            if ("hd".equals(selectedTheme)) {
                quality.setImageResource(R.drawable.icon_quality_hd);
            } else if ("uhd".equals(selectedTheme)) {
                quality.setImageResource(R.drawable.icon_quality_uhd);
            }
        } else {
            quality.setEnabled(false);
            // An empty drawable blanks the icon while the button is disabled.
            quality.setImageDrawable(new BitmapDrawable());
        }

        // Runs after the album check so a missing or expired privilege overrides the album-based
        // enabling.
        if (!PrivilegeUtil.hasPrivilege("KEY_PONY") || PrivilegeUtil.isExpire("KEY_PONY")) {
            quality.setEnabled(false);
            quality.setImageDrawable(new BitmapDrawable());
        }

        // An expired privilege resets the stored theme. The button is already disabled above, so
        // only later reads see the reset.
        if (PrivilegeUtil.isExpire("KEY_PONY")) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setSelectedTheme("KEY_DEFAULT");
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The volume seekbar spans the device's music stream steps and starts at the current
            // volume.
            audioSeekbar.setMax(mMaxVolume);
            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioSeekbar.setProgress(vol);
        }
    }

    private void initPlayModeSetting() {
        mVideoPlayMode = Preferences.getPreferences(mActivity).getVideoPlayModeOption();
        switch (mVideoPlayMode) {
            case 12:
                mModeImage.setImageResource(R.drawable.icon_player_listcycle);
                break;
            case 13:
                mModeImage.setImageResource(R.drawable.icon_player_cycle);
                break;
            // Mode 14 is never kept; it is rewritten to 12 in memory and preferences. Any other
            // unknown value keeps its icon and mode unchanged.
            case 14:
                //重置PlayMode设置
                mVideoPlayMode = 12;
                Preferences.getPreferences(mActivity).setVideoPlayModeOption(12);
                mModeImage.setImageResource(R.drawable.icon_player_listcycle);
                break;
        }
    }

    private void bindEvent() {
        mVideoViewTouchView.setOnClickListener(v -> {
            cancelControllerTimer();
            try {
                // isInMultiWindowMode needs API 24. Taps are ignored in multi-window mode after
                // the hide timer has already been cancelled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isInMultiWindowMode()) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Top bar visibility stands for whether the controllers are showing.
            if (mTopBar.isShown()) {
                hideAllControllerView(true);
            } else {
                if (!mIsLock) {
                    showControllerView();
                    startTimerToHideControl(true);
                    Utility.disableFor1Second(mVideoViewTouchView);
                } else {
                    mRecommendListContainer.setVisibility(View.VISIBLE);
                    mLockImage.setVisibility(View.GONE);
                    mUnlockImage.setVisibility(View.VISIBLE);
                    mLockText.setVisibility(View.VISIBLE);
                    mLockBackground.setVisibility(View.VISIBLE);
                    startTimerToHideControl(false);
                }
            }
        });

        mBackButton.setOnClickListener(v -> {
            // Tracks the position as a percentage. E.g. 30000 of 120000 gives 25. At or past the
            // end, or with unknown duration, 0 is sent.
            if (mVideoView.getDuration() > 0 && mVideoView.getCurrentPosition() * 100.0 / mVideoView.getDuration() < 100) {
                TrackUtil.trackEvent("video.player", "back.btn.click", getDataName(), mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration());
            } else {
                TrackUtil.trackEvent("video.player", "back.btn.click", getDataName(), 0L);
            }
            doOnBackPressed();
        });

        mPlayPauseImage.setOnClickListener(v -> {
            if (isUsingDLNA) {
                if (mDLNAHelper != null) {
                    int currentState = mDLNAHelper.getCurrentState();
                    // DLNA state 2 resumes and 1 pauses. Other states do nothing but still return.
                    // Without a helper the tap controls the local player.
                    if (currentState == 2) {
                        playDLNA(null);
                    } else if (currentState == 1) {
                        pauseDlna();
                    }
                    return;
                }
            }
            if (mVideoView.isPlaying()) {
                Log.i("VideoPlayerActivityV5", "pause.click");
                mVideoView.pause();
                mPlayPauseImage.setImageResource(R.drawable.player_icon_play_new);
                TrackUtil.trackEvent("video.player", "pause");
            } else {
                Log.i("VideoPlayerActivityV5", "play.click");
                mVideoView.start();
                mPlayPauseImage.setImageResource(R.drawable.player_icon_pause_new);
                TrackUtil.trackEvent("video.player", "unpause");
            }
            startTimerToHideControl(true);
        });

        mVideoListAdapter.setOnClickListener((position, itemView) -> {
            switchVideo(position, itemView);
        });

        // Cycles 12 to 13 and back; a stored 14 falls to 12.
        mModeImage.setOnClickListener(v -> {
            switch (mVideoPlayMode) {
                case 12:
                    Preferences.getPreferences(mActivity).setVideoPlayModeOption(13);
                    mVideoPlayMode = 13;
                    ToastUtils.showForLand(mActivity, "单曲循环", Toast.LENGTH_SHORT);
                    mModeImage.setImageResource(R.drawable.icon_player_cycle);
                    TrackUtil.trackEvent("video.player", "mode.repeat.one.click");
                    break;
                case 13:
                    Preferences.getPreferences(mActivity).setVideoPlayModeOption(12);
                    mVideoPlayMode = 12;
                    ToastUtils.showForLand(mActivity, "顺序播放", Toast.LENGTH_SHORT);
                    mModeImage.setImageResource(R.drawable.icon_player_listcycle);
                    TrackUtil.trackEvent("video.player", "mode.normal.click");
                    break;
                case 14:
                    Preferences.getPreferences(mActivity).setVideoPlayModeOption(12);
                    mVideoPlayMode = 12;
                    ToastUtils.showForLand(mActivity, "顺序播放", Toast.LENGTH_SHORT);
                    mModeImage.setImageResource(R.drawable.icon_player_listcycle);
                    TrackUtil.trackEvent("video.player", "mode.normal.click");
                    break;
            }
            if (!isUsingDLNA) {
                startTimerToHideControl(true);
            }
        });

        // Long press only unlocks. Inside, the flag is always false after the flip, so the unlock
        // toast, controls and icon are shown. When already unlocked it returns false, so the long
        // press is not consumed.
        View.OnLongClickListener longClickListener = v -> {
            if (mIsLock) {
                mIsLock = !mIsLock;

                mLockBackground.setVisibility(View.GONE);
                mLockText.setVisibility(View.GONE);
                mUnlockImage.setVisibility(View.GONE);

                TrackUtil.trackEvent("video.player", mIsLock ? "action.lock" : "action.unlock");

                if (mIsLock) {
                    ToastUtils.showShort(R.string.lock_hint_text);
                    if (mTopBar.getVisibility() == View.VISIBLE) {
                        hideAllControllerView(true);
                    }
                } else {
                    ToastUtils.showShort(R.string.unlock_hint_text);
                    if (mTopBar.getVisibility() != View.VISIBLE) {
                        showControllerView();
                    }
                }
                mLockImage.setVisibility(View.VISIBLE);
                mLockImage.setImageResource(mIsLock ? R.drawable.icon_player_lock_new : R.drawable.icon_player_unlock_new);
                startTimerToHideControl(true);
                return true;
            }
            return false;
        };

        mLockContainer.setOnLongClickListener(longClickListener);
        mLockImage.setOnLongClickListener(longClickListener);
        // Tap only locks; an already locked button ignores taps, so unlocking needs the long press
        // handler above.
        mLockImage.setOnClickListener(v -> {
            if (!mIsLock) {
                mIsLock = !mIsLock;
                TrackUtil.trackEvent("video.player", mIsLock ? "action.lock" : "action.unlock");

                if (mIsLock) {
                    ToastUtils.showShort(R.string.lock_hint_text);
                    if (mTopBar.getVisibility() == View.VISIBLE) {
                        hideAllControllerView(true);
                    }
                } else {
                    ToastUtils.showShort(R.string.unlock_hint_text);
                    if (mTopBar.getVisibility() != View.VISIBLE) {
                        showControllerView();
                    }
                }
                mLockImage.setImageResource(mIsLock ? R.drawable.icon_player_lock_new : R.drawable.icon_player_unlock_new);
                startTimerToHideControl(true);
            }
        });

        mShareImage.setOnClickListener(v -> {
            if (mCurrentVideo != null) {
                shareLayer.setVisibility(View.VISIBLE);
                shareLayer.setVideo(mCurrentVideo, mAlbum);
            }
        });

        // An empty listener makes the share layer clickable, so taps on it don't reach the player
        // controls beneath.
        shareLayer.setOnClickListener(v -> {
        });

        audioSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isUsingDLNA) {
                    // The seekbar range is the device's stream steps, so this maps it to 0..100
                    // for the renderer. E.g. max 15, progress 9 gives 60. Local playback ignores
                    // this listener.
                    mDLNAHelper.setVolume((int) (audioSeekbar.getProgress() * 100.0f / mMaxVolume), new ControlCallback() {
                        @Override
                        public void success(IResponse response) {
                            Log.e("VideoPlayerActivityV5", "volume success");
                        }

                        @Override
                        public void fail(IResponse response) {
                            Log.e("VideoPlayerActivityV5", "volume fail");
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress是百分比
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                TrackUtil.trackEvent("video.player", "seek");
                isTracking = true;
                // Player checks and the DLNA progress timer stop while dragging so their updates
                // don't move the thumb; the timer restarts after the DLNA seek on release.
                cancelPlayerCheck();
                if (isUsingDLNA) {
                    Log.e("VideoPlayerActivityV5", "onStartTrackingTouch, 进度条: " + mPlayProgress.getProgress() + ", mCurProgress: " + mCurProgress);
                    removeDlnaProgressTimer();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                if (report != null && mVideoView.getDuration() > 0) {
                    seekTime = System.currentTimeMillis();
                    // Progress is a percentage of duration. E.g. duration 200000 at 25 seeks to
                    // 50000. The local seek only happens once a play report exists.
                    mVideoView.seekTo((int) (mVideoView.getDuration() * seekBar.getProgress() * 1f / 100));
                }

                if (isUsingDLNA) {
                    // mCurProgress uses the same unit as the video duration and is multiplied by
                    // 1000 for the seek. E.g. duration 180 at 50% gives mCurProgress 90 and a seek
                    // of 90000.
                    mCurProgress = (int) (mCurrentVideo.getDuration() * mPlayProgress.getProgress() / 100.0f);
                    Log.e("VideoPlayerActivityV5", "TrackingTouch----->mCurProgress:" + mCurProgress);
                    seekDLNATo(mCurProgress * 1000);
                    startDlnaProgressTimer();
                }
            }
        });

        quality.setOnClickListener(v -> qualitySelectorView.setVisibility(View.VISIBLE));
    }

    private void switchVideo(int position, View itemView) {
        Log.i("VideoPlayerActivityV5", "video.list.click");
        // Marks a list-driven change while casting, or while a cast session has not ended.
        if (isUsingDLNA || !isExitDLNA) {
            isClickItemChangeVideo = true;
        }
        Utility.disableFor2Seconds(itemView);

        Utility.disableFor2Seconds(itemView);
        VideoModel videoModel;
        try {
            videoModel = (VideoModel) mVideoListAdapter.getDataList().get(position);
            // Tapping the playing item does nothing. An index outside the list is caught and also
            // ignored.
            if (videoModel != null && mCurrentVideo != null && videoModel.equals(mCurrentVideo)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        TrackUtil.trackEvent("video.player", "video.list.click", videoModel.getName(), position);
        // The switch ad is started and the pre-roll ad destroyed before the fake-data check, so
        // tapping a fake item changes ad state but keeps the current video playing.
        startSwitchAD();
        ADUtil.getInstance().destroyPreAd();
        if (videoModel.isFakeData()) {  //假数据，不播放
            return;
        }

        // Runs before mCurrentIndex changes, so the report still describes the outgoing video.
        reportVideoData();

        mCurrentIndex = position;
        mVideoListAdapter.setCurrentIndex(mCurrentIndex);

        // Casting restarts from zero with state 3 before the new video is played.
        if (isUsingDLNA || !isExitDLNA) {
            if (mDLNAHelper != null) {
                mCurProgress = 0;
                mPlayProgress.setProgress(0);
                mDLNAHelper.setCurrentState(3);
            }
        }

        playCurrentVideo();
        cancelControllerTimer();
    }

    /**
     * End position is 0 when duration is unknown or playback reached the end; duration is recorded
     * only in the first case. Buffer report failures are caught so switching continues.
     */
    private void reportVideoData() {
        if (mVideoView.getDuration() > 0 && mVideoView.getCurrentPosition() * 100.0 / mVideoView.getDuration() < 100) {
            if (report != null) {
                report.setEnd_time(System.currentTimeMillis() / 1000);
                report.setEnd_position(mVideoView.getCurrentPosition());
                report.setDuration(mVideoView.getDuration());
            }
        } else {
            if (report != null) {
                report.setEnd_time(System.currentTimeMillis() / 1000);
                report.setEnd_position(0L);
            }
        }
        try {
            if (bufferReport != null) {
                bufferReport.setTs(StatisBusiness.Resource.EX_AV.getResouce());
                reportBuffer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
