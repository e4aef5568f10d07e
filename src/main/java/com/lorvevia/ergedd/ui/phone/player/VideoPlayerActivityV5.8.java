package com.lorvevia.ergedd.ui.phone.player;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.helper.DLNAHelper;
import com.lorvevia.ergedd.statistics.BufferReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.statistics.VipSourceManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.DisposableCountDownTimer;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ProxyCacheUtils;
import com.lorvevia.ergedd.util.RestUtil;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.DlnaExitDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.VideoViewProxy;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CancelAdapt;

@Router("videoplayer/video")
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt, VideoPlayerV5Presentation {

    private View mLoadingView;
    private ImageView mContentLoadingImage;
    private TextView mNetStatus;
    private static boolean forcePlay = false;
    private DisposableCountDownTimer mContentUpdateTimer;
    private Handler mHandler;

    SeekBar mPlayProgress;
    VideoViewProxy mVideoView;
    VideoModel mCurrentVideo;
    private String mCurrentUrl = "N/A";

    boolean isMagnetFinished = true;
    boolean isSupportDLNA = true;
    DLNAHelper mDLNAHelper;
    private DlnaExitDialog mDlnaExitDialog;

    private boolean isUsingDLNA;
    private boolean isPreparingDLNA = false;

    //剧集
    Album mAlbum = null;
    private ImageView mPlayPauseImage;
    private boolean isPrepare;
    private int mVideoCachePercentage;
    private long resumeTime = -1;
    private long pauseTime = -1;

    private RewardVideoAd mRewardVideoAd;
    private String mVideoIQiYiUrl;
    private boolean enableCache = true;

    private RelativeLayout bannerAdContainer;
    private FrameLayout bannerAdContainerDeputy;
    private FrameLayout bannerAdContainerThird;
    private ImageView bannerAdClose;
    private ImageView nativeAD1;
    private ImageView nativeAD2;
    private ImageView nativeAdClose;

    PlayReport adReport;
    private PlayReport report;
    private BufferReport bufferReport;
    private String mExternalSource;
    private boolean mIsAlertDialog;
    private boolean mIsLock;
    private boolean mIsNetworkDisable;
    private PopupWindow mPopupWindow;
    private int mScreenHeight;
    private int mScreenWidth;
    private boolean videoChanged = false;


    private Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (audioContainer != null) {
                    audioContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void playUrl(final VideoModel video, final int songId, final String songName, final String url) {
        // An empty URL skips straight to the next video.
        if (TextUtils.isEmpty(url)) {
            playNextVideo(false);
            return;
        }
        try {
            mVideoView.setCacheListener(new VideoViewProxy.CacheListener() {
                @Override
                public void onCacheUpdate(File file, String url, int percentsAvailable) {
                    mVideoCachePercentage = percentsAvailable;

                    setVideoPlayerState("current_cache_progress", "" + mVideoCachePercentage);
                    // After a network loss, the play button is enabled again only once the cache
                    // is more than 8 points ahead of the seek bar's progress, or complete. For
                    // example, at progress 40 the cache must reach 49 or more.
                    if (mIsNetworkDisable && (mVideoCachePercentage > mPlayProgress.getProgress() + 8 || mVideoCachePercentage == 100)) {
                        mPlayPauseImage.setEnabled(true);
                        mIsNetworkDisable = false;
                    }
                    if (video.getDownload_type() == 2) {
                        // For download_type 2, the time of the first cache update is stored under
                        // the file path. It is only written while no value exists, so later
                        // updates keep the first time.
                        long sofar = Hawk.get(file.getAbsolutePath(), 0L);
                        if (sofar == 0L) {
                            Hawk.put(file.getAbsolutePath(), System.currentTimeMillis());
                        }
                    }
                }

                @Override
                public void onCacheComplete(File file, String url) {
                    // A file still ending in ".download" is not a finished cache file, so it is
                    // not recorded.
                    if(file.getAbsolutePath().endsWith(".download")){
                        return;
                    }
                    // Ignore completions for any URL other than the current stream or the iQiyi
                    // URL, so a late callback from a previous video is not saved as this video's
                    // download.
                    if((mCurrentUrl == null || !mCurrentUrl.equals(url)) && (mVideoIQiYiUrl == null || !mVideoIQiYiUrl.equals(url))){
                        return;
                    }

                    if (mVideoView != null) {
                        try {
                            TrackUtil.trackEvent("video.player", "bandwidth", String.valueOf(mVideoView.getBandWidth(mCurrentUrl)), 1L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    long sofar = Hawk.get(file.getAbsolutePath(), 0L);

                    if (video.getDownload_type() == 2) {
                        Hawk.put(file.getAbsolutePath(), sofar);
                    }
                    if (!file.exists()) {
                        TrackUtil.trackEvent("proxycache", "move.file.error");
                        return;
                    }
                    // Files under 10 KB (10240 bytes) are not recorded as downloads; only an event
                    // is tracked.
                    if (file.exists() && file.length() < 10 * 1024) {
                        TrackUtil.trackEvent("proxycache", "file.size.error");
                        return;
                    }
                    VideoDownloadInfo info = getDownloadInfo(video);
                    boolean isDownloadedIqiyi = !TextUtils.isEmpty(video.getIqiyiFileid()) && Preferences.getPreferences(mActivity).getEnableIqiyi();
                    boolean needDel = !isDownloadedIqiyi && getVideoPathStatus(info, video);
                    if (needDel) {
                        try {
                            FileUtil.deleteFile(info.getVideo_local_path());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // videoChanged removes the previously stored local file once, then resets, so
                    // it affects a single completion only.
                    if (videoChanged) {
                        if (info != null) {
                            try {
                                FileUtil.deleteFile(info.getVideo_local_path());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        videoChanged = false;
                    }


                    // The finished proxy-cache file becomes the local download record. Source is 2
                    // for download_type 2 and 1 otherwise.
                    VideoDownloadInfo videoDownloadInfo = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(video);
                    videoDownloadInfo.setIs_finished(true);
                    videoDownloadInfo.setVideo_local_path(file.getAbsolutePath());
                    if (video.getDownload_type() == 2) {
                        videoDownloadInfo.setSource(2);
                    } else {
                        videoDownloadInfo.setSource(1);
                    }
                    if (VideoPlayerActivityV5.this.report != null) {
                        videoDownloadInfo.setReportType("proxycache:" + VideoPlayerActivityV5.this.report.getMark());
                    }
                    videoDownloadInfo.setDefinition(Preferences.getPreferences(VideoPlayerActivityV5.this).getVideoSource());
                    try {
                        // createOrUpdate lets a repeated completion for the same video overwrite
                        // its record instead of adding another.
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(videoDownloadInfo);
                        DownloadHelper.updateAlbum(video.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    Log.e("####", "proxyCache error" + throwable.getMessage());
                    // A proxy failure is added to the report only while Wi-Fi or cellular is
                    // available, so drops caused by being offline are not counted. The position is
                    // 0 when nothing is playing.
                    if (VideoPlayerActivityV5.this.report != null && (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) || Utility.isCellOk(BabySongApplicationProxy.getApplication()))) {
                        VideoPlayerActivityV5.this.report.addFail(new PlayReport.Extra(System.currentTimeMillis(), mVideoView.isPlaying()?mVideoView.getCurrentPosition():0, mCurrentUrl, "-20000"));
                        TrackUtil.trackEvent(mVideoView.getPlayerName(), "proxy.error");
                    }
                    handlePlayerCacheError();
                }
            });
            // mCurrentUrl is set before playUri so that the URL checks in onCacheComplete and
            // onError already refer to the new stream.
            mCurrentUrl = url;
            playUri(songId, songName, url, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlay() {
        // Ad views are hidden only when the ad start setting is 0 or more.
        if (Preferences.getPreferences(mActivity).getAdStartSeconds() >= 0) {
            if (bannerAdContainer != null) {
                bannerAdContainer.setVisibility(View.GONE);
            }
            if (bannerAdClose != null) {
                bannerAdClose.setVisibility(View.GONE);
            }
            if (bannerAdContainerDeputy != null) {
                bannerAdContainerDeputy.setVisibility(View.GONE);
            }
            if (bannerAdContainerThird != null) {
                bannerAdContainerThird.setVisibility(View.GONE);
            }
            if (nativeAD1 != null) {
                nativeAD1.setVisibility(View.GONE);
            }
            if (nativeAD2 != null) {
                nativeAD2.setVisibility(View.GONE);
            }
            if (nativeAdClose != null) {
                nativeAdClose.setVisibility(View.GONE);
            }
        }
        // The timer is cancelled and dropped so a later start creates a fresh one.
        if (mContentUpdateTimer != null) {
            mContentUpdateTimer.cancel();
            mContentUpdateTimer = null;
        }
        if (mVideoView != null)
            mVideoView.stopPlayback();
        stopCache();
        mPlayPauseImage.setImageResource(R.drawable.player_icon_play_new);
    }

    /**
     * Returns the first finished record whose local file exists, or null. A failed query counts as
     * no record. A record with an empty path is deleted from the database. A record whose file is
     * missing is kept, but null is returned.
     */
    private VideoDownloadInfo getDownloadInfo(VideoModel video) {
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        HashMap<String, Object> param = new HashMap<>();
        param.put("id", video.getId());
        param.put("is_finished", true);
        List<VideoDownloadInfo> downloadInfoList = null;
        try {
            downloadInfoList = helper.getDownloadVideosDAO().queryForFieldValues(param);
        } catch (Exception e) {
        }
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            VideoDownloadInfo info = downloadInfoList.get(0);
            // check null again.
            if (info != null) {
                if (!TextUtils.isEmpty(info.getVideo_local_path())) {
                    File file = new File(info.getVideo_local_path());
                    if (!file.exists())
                        info = null;
                } else {
                    // need delete
                    helper.getDownloadVideosDAO().delete(info);
                    info = null;
                }
            }
            return info;
        } else {
            return null;
        }
    }


    /**
     * The previous report is saved only when it has a video id and isMagnetFinished is true. A new
     * report is always started afterwards. Times are in seconds.
     */
    private void addPlayRecordInfo(VideoModel model, boolean online) {
        if (report != null && !TextUtils.isEmpty(report.getVideo_id()) && isMagnetFinished) {
            report.setEnd_time(System.currentTimeMillis() / 1000);
            SourceManager.getInstance().getReport().setL3("i_" + report.getVideo_id());
            Preferences.getPreferences(getApplication()).addPlayReport(report);
            SourceManager.getInstance().getReport().setL3(null);
            report = null;
            isPrepare = false;
            SourceManager.getInstance().getReport().setA(StatisBusiness.AVSwitch.m);
        }
        report = new PlayReport();
        report.setOnline(online);
        report.setStart_time(System.currentTimeMillis() / 1000);
        report.setVideo_id(String.valueOf(model.getId()));
        if (mAlbum != null)
            report.setRelated_stats(mAlbum.getId());
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e("VideoPlayerActivityV5", "onPause");
        TrackUtil.onPageEnd(VideoPlayerActivityV5.this, "video.player");
        // In multi-window mode the activity pauses while still visible, so playback continues and
        // pauseTime is not recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (this.isInMultiWindowMode()) {
                return;
            }
        }
        pauseTime = System.currentTimeMillis();
        endTimeTimer();
        cancelPlayerCheck();
        mVideoView.pause();
        mPlayPauseImage.setImageResource(R.drawable.player_icon_play_new);
        if(report != null){
            report.setEnd_position(mVideoView.getCurrentPosition());
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("VideoPlayerActivityV5", "onResume");
        TrackUtil.onPageStart(VideoPlayerActivityV5.this, "video.player");
        // In multi-window mode nothing is restarted if the video is already playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (this.isInMultiWindowMode()) {
                if (mVideoView != null && mVideoView.isPlaying())
                    return;
            }
        }

        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        // With the screen off, onResume does not start playback.
        if (pm == null || !pm.isScreenOn()) {
            return;
        }
        long background = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getLastGoBackgroundTime();
        // Integer division means only a full 2 hours in the background resets RestUtil. For
        // example, 7,199,999 ms gives 1 and does nothing. The stored time is cleared, so the reset
        // happens once.
        if (background != 0 && (System.currentTimeMillis() - background) / 1000 / 60/*分钟*/ / 60/* 小时*/ >= 2) {
            RestUtil.getInstance().reset();
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setLastGoBackgroundTime(0L);
        }
        startTimeTimer();
        // A second onResume within 1 second only refreshes resumeTime, so playback is not
        // restarted twice.
        if (System.currentTimeMillis() - resumeTime < 1000) {
            resumeTime = System.currentTimeMillis();
            return;
        }
        resumeTime = System.currentTimeMillis();
        // If pauseTime is still -1 (onPause returned early in multi-window mode, or there was no
        // pause), diffTime is about the current time itself. That takes the reload branch below.
        long diffTime = resumeTime - pauseTime;
        pauseTime = -1;
        if (report == null) {
            playCurrentVideo();
        } else {
            // After a pause of more than 5 minutes (300000 ms), the current video is reloaded
            // after 700 ms instead of being resumed.
            if (diffTime > 5 * 60 * 1000) {
                new Handler().postDelayed(() -> playCurrentVideo(), 700);
            } else {
                mVideoView.start();
                mPlayPauseImage.setImageResource(R.drawable.player_icon_pause_new);
            }
        }

        if (mRewardVideoAd != null) {
            mRewardVideoAd.resume();
        }
    }

    @Override
    public void finish() {
        // forcePlay is static, so it is reset here to keep it from carrying into the next player
        // instance.
        forcePlay = false;
        super.finish();
        // Queued messages are removed so the handler no longer touches this activity's views after
        // it finishes.
        audioHandler.removeMessages(0);
        ProxyCacheUtils.moveCacheFile();
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    public void doOnBackPressed() {
        // While the screen is locked, back does nothing.
        if (mIsLock) {
            return;
        }
        // While casting over DLNA, back shows the exit dialog instead of leaving.
        if (isUsingDLNA) {
            if (mDlnaExitDialog == null) {
                initDlnaExitDialog();
            }
            mDlnaExitDialog.show();
            return;
        }
        stopCache();
        cancelPlayerCheck();
        try {
            if (report != null && isMagnetFinished) {
                report.setEnd_time(System.currentTimeMillis() / 1000);
                // The end position is only raised, never lowered, and only once the duration is
                // known.
                if (mVideoView.getDuration() > 0) {
                    if (mVideoView.getCurrentPosition() > report.getEnd_position()) {
                        report.setEnd_position(mVideoView.getCurrentPosition());
                    }
                }
                SourceManager.getInstance().getReport().setL3("i_" + report.getVideo_id());
                Preferences.getPreferences(getApplication()).addPlayReport(report);
                SourceManager.getInstance().getReport().setL3(null);
                SourceManager.getInstance().getReport().setA(null);
                report = null;
                isPrepare = false;
            }
            if (adReport != null) {
                Preferences.getPreferences(getApplication()).addADPlayReport(adReport, StatisBusiness.Event.vi);
                adReport = null;
            }
            try {
                if (bufferReport != null) {
                    bufferReport.setTs(StatisBusiness.Resource.EXIT.getResouce());
                    reportBuffer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ADUtil.getInstance().destroyCurrent();
            VipSourceManager.getInstance().getReport().setL1(null);
        } catch (Exception e) {
        }
        // When opened from an external source, MainActivity is started so back does not leave the
        // app.
        if (!TextUtils.isEmpty(mExternalSource)) {
            MainActivity.startForRouters(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        AutoSizeConfig.getInstance().setScreenWidth(mScreenHeight);
        AutoSizeConfig.getInstance().setScreenHeight(mScreenWidth);
        Log.e("VideoPlayerActivityV5", "onDestroy");
        unRegister();
        cancelControllerTimer();
        cancelContentTimer();
        savePlayInformationToDB();

        try {
            if (isSupportDLNA) {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                if (enableCache) {
                    mVideoView.enableCache();
                }
                isPreparingDLNA = false;
                isUsingDLNA = false;
                removeDlnaProgressTimer();
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (mDLNAHelper != null) {
                    mDLNAHelper.exit(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ADUtil.getInstance().destroyPreAd();
        clearAdAnimation();
        super.onDestroy();
    }

    private void unRegister() {
        stopCache();
    }

    private void stopCache() {
        mVideoView.stopCache();
    }

    private void savePlayInformationToDB() {
        if (mCurrentVideo != null) {
            Preferences.getPreferences(this).saveLatestVideo(mCurrentVideo);
        }
    }

    final void showLoadingView(boolean show) {
        if (show) {

            mLoadingView.setVisibility(View.VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) mContentLoadingImage.getDrawable();
            if (drawable != null) {
                drawable.start();
            }
        } else {
            mLoadingView.setVisibility(View.GONE);
            AnimationDrawable drawable = (AnimationDrawable) mContentLoadingImage.getDrawable();
            if (drawable != null) {
                drawable.stop();
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected, int networkLevel) {
        updateNetStatus();
    }

    private void updateNetStatus() {
        if (mNetStatus == null) {
            return;
        }

        if (Utility.isWifiOk(mActivity)) {
            mNetStatus.setText("Wi-Fi");
        } else if (Utility.isCellOk(mActivity)) {
            mNetStatus.setText("3G/4G");

            // The cellular prompt appears only when the current video has no finished local copy.
            // forcePlay skips it, and mIsAlertDialog keeps a second dialog from opening.
            if (mCurrentVideo != null && getDownloadInfo(mCurrentVideo) == null) {
                if (forcePlay)
                    return;
                if (Preferences.getPreferences(mActivity).getWifiOnly() && !mIsAlertDialog) {
                    mIsAlertDialog = true;
                    if (mVideoView.isPlaying())
                        mVideoView.pause();
                    ZZOkCancelDialog dialog = new ZZOkCancelDialog.Build()
                            .setTitle("网络提示")
                            .setMessage("你正在使用2/3/4G网络,是否继续播放和缓存视频")
                            .setOkMessage("是,去设置")
                            .setCancelMessage("否")
                            .setLayoutId(R.layout.dialog_content)
                            .setTouchCancelOutside(true)
                            .setOkListener(v -> {
                                SettingActivity.start(mActivity);
                                finish();
                                mIsAlertDialog = false;
                            })
                            .setCancelListener(v -> {
                                finish();
                                mIsAlertDialog = false;
                            }).build(mActivity);
                    dialog.show();
                }
            }
        } else if (Utility.isNetWorkError(mActivity)) {
            mNetStatus.setText("无网络");
        }
    }


    @Override
    public String getDataName() {
        if (mCurrentVideo != null) {
            return mCurrentVideo.getName();
        }
        return super.getDataName();
    }
}
