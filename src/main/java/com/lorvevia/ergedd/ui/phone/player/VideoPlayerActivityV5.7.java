package com.lorvevia.ergedd.ui.phone.player;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.base.PreAdInterface;
import com.lorvevia.ergedd.data.Magnet;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.VideoPlayStatusEvent;
import com.lorvevia.ergedd.statistics.BufferReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.DisposableCountDownTimer;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Magnet.MagnetUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.library.player.IMediaPlayer;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.PreVideo;
import com.lorvevia.library.player.VideoViewProxy;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Video player screen reached through the router path videoplayer/video.
 */
@Router("videoplayer/video")
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt, VideoPlayerV5Presentation {

    VideoViewProxy mVideoView;
    VideoModel mCurrentVideo;
    private TextView mVideoTitle;
    private ImageView mPlayPauseImage;
    View adInfoContainer;
    PlayReport adReport;
    private PlayReport report;
    private int mVideoSource = -3;
    private DisposableCountDownTimer mContentUpdateTimer;
    /**
     * Video id → number of local playback errors, reset to 0 after the file is deleted.
     */
    private HashMap<Integer, Integer> errorMap = new HashMap<>();
    private int mErrorPlayCounts = 0;
    private boolean isClickedAd = false;

    /**
     * Paths kept for playback after the pre-ad callback.
     */
    private String[] tempPaths = new String[0];
    private boolean videoChanging = false;
    private boolean videoChanged = false;
    /**
     * Position to seek to after a definition change.
     */
    private int currentPos = 0;
    private boolean isPreparingDLNA = false;
    private boolean isExitDLNA = true;
    private boolean mIsShowLoadingImage = false; // 是否展示loading图片
    // iqiyi
    private IQiYiPlayHelper mIQiYiPlayHelper;
    private TextView preAdTitle;
    private ImageView nativeAD1;
    private ImageView nativeAD2;
    private ImageView nativeAdClose;
    private RelativeLayout bannerAdContainer;
    private FrameLayout bannerAdContainerDeputy;
    private FrameLayout bannerAdContainerThird;
    private ImageView bannerAdClose;
    private BufferReport bufferReport;

    /**
     * -1 means no load time is being measured.
     */
    long videoStartTime = -1;
    private String mCurrentUrl = "N/A";
    private int mSeekTo = 0;
    /**
     * -1 means no seek yet, so lag is not held back by the 20 s rule.
     */
    private long seekTime = -1;

    /**
     * Sets up progress polling and the completion, prepare, error and info listeners, then plays
     * the paths, after a pre-ad if one is shown, or casts them over DLNA.
     */
    private void playUri(final int song_id, final String song_name, final String[] paths, final long[] durations, boolean isOnlineVideo) {
        preAdTitle.setText("马上要播放的视频是：" + song_name);
        if (mVideoView != null) {

            // A countdown of Integer.MAX_VALUE ms (about 24.8 days) with a 200 ms interval, so in
            // practice it ticks until cancelled.
            mContentUpdateTimer = new DisposableCountDownTimer(Integer.MAX_VALUE, 200) {
                // This shadows the outer currentPos field, which holds the resume point for a
                // definition change. This one only tracks the last polled position for the
                // steadiness check.
                int currentPos = -1;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (mVideoView != null) {
                        int current = mVideoView.getCurrentPosition();
                        int duration = mVideoView.getDuration();
                        Log.i("VideoPlayerActivityV5", "current:" + current);
                        if (current >= 0) {
                            // Positions are sent as whole seconds, truncated. For example, 65432
                            // ms becomes 65.
                            int c = current / 1000;
                            int d = duration / 1000;
                            EventBus.getDefault().post(new VideoPlayStatusEvent(song_id, song_name, c, d));
                        }
                        if (current >= 0 && mVideoView.isPlaying()) {
                            // Progress counts as steady only when the position moved by about one
                            // 200 ms tick (180–220 ms). For example, 5000 → 5200 hides the loading
                            // view. A stall (5000 → 5000) or a seek jump (5000 → 12000) only
                            // records the new position.
                            if (Math.abs(currentPos - current) < 180 || Math.abs(currentPos - current) > 220) {
                                currentPos = current;
                                return;
                            }
                            currentPos = current;
                            showLoadingView(false);
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    if (report != null) {
                        report.setEnd_time(System.currentTimeMillis() / 1000);
                        report.setEnd_position(mVideoView.getDuration());
                        // L3 carries the video id only while the report is stored, then it is
                        // cleared again.
                        SourceManager.getInstance().getReport().setL3("i_" + report.getVideo_id());
                        Preferences.getPreferences(getApplication()).addPlayReport(report);
                        // Clearing the report keeps a later completion or error from storing it a
                        // second time.
                        report = null;
                        SourceManager.getInstance().getReport().setL3(null);
                    }
                    SourceManager.getInstance().getReport().setA(StatisBusiness.AVSwitch.a);
                    // 取消banner广告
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

                    if (mContentUpdateTimer != null)
                        mContentUpdateTimer.cancel();
                    // The final position is posted before stopPlay and moving to the next video.
                    int c = mVideoView.getCurrentPosition() / 1000;
                    int d = mVideoView.getDuration() / 1000;
                    EventBus.getDefault().post(new VideoPlayStatusEvent(song_id, song_name, c, d));
                    mIsShowLoadingImage = false;

                    stopPlay();

                    playNextVideo(true);
                }
            });

            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(){
                    Log.i("MEDIA_INFO_Buffer", "video.OnPrepared");
                    // A new prepare clears any pending seek target.
                    mSeekTo=0;
                    if (report != null) {
                        // Load time is measured only once per playUri call, because videoStartTime
                        // is reset to -1 below. For example, start 1000 and prepared 1850 give a
                        // load of 850 ms.
                        if (videoStartTime > 0) {
                            long current = System.currentTimeMillis();
                            long load = current - videoStartTime;
                            if (load > 0) {
                                PlayReport.Extra extra = new PlayReport.Extra(videoStartTime, 0, load, mCurrentUrl);
                                report.addLoad(extra);
                            }
                        }
                    }
                    mErrorPlayCounts = 0;
                    cancelPlayerCheck();
                    videoStartTime = -1;
                    long playCount = Preferences.getPreferences(mActivity).getLocalVideoPlayCount();
                    Preferences.getPreferences(mActivity).setLocalVideoPlayCount(playCount + 1);

                    resetPlayerStates();
                    // Start is deferred by 100 ms. If the pre-ad was clicked, the player stays
                    // paused. After a definition change, playback resumes at the saved position
                    // and the flag is cleared, so later prepares start from the beginning.
                    mVideoView.postDelayed(() -> {
                        showLoadingView(false);
                        if (isShowPreAd()) {
                            if (isClickedAd) {
                                mVideoView.pause();
                            } else {
                                mVideoView.start();
                            }
                        } else {
                            if (videoChanging) {
                                // 设置播放的位置
                                mVideoView.seekTo(currentPos);
                                mVideoView.start();
                                definitionChanged();
                                videoChanging = false;
                            } else {
                                mVideoView.start();
                            }
                        }

                        if (report != null) {
                            report.setDuration(mVideoView.getDuration());
                        }
                    }, 100);
                    // Duration is posted only when known (> 0), with the position fixed at 0.
                    int d = mVideoView.getDuration();
                    if (d > 0) {
                        int c = d / 1000;
                        EventBus.getDefault().post(new VideoPlayStatusEvent(song_id, song_name, 0, c));
                    }

                    if (mVideoSource == -2) {
                        if (mIQiYiPlayHelper != null) {
                            mIQiYiPlayHelper.setPlaySucess();
                        }
                    }
                }
            });

            mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                private void handlerError(int what, int extra, String desc) {
                    // No cleanup or reporting happens once the activity is finishing.
                    if (isFinishing()) {
                        return;
                    }
                    // Reset failures are caught so stopPlay, tracking and error counting still
                    // run.
                    try {
                        mVideoView.setDisplay(null);
                        mVideoView.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stopPlay();
                    if (!isOnlineVideo) {
                        TrackUtil.trackEvent("localplay", "error:" + what + ":" + extra);
                    } else {
                        TrackUtil.trackEvent("onlineplay", "error:" + what + ":" + extra);
                    }
                    Log.i("VideoPlayerActivityV5", "video.handlerError:" + what + ":" + extra + ":" + desc);
                    if (report != null) {
                        // Online failures are recorded only while Wi-Fi or cellular is available.
                        // Local failures are recorded only when what is non-zero.
                        if (isOnlineVideo && (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) || Utility.isCellOk(BabySongApplicationProxy.getApplication()))) {
                            // The position is recorded only if the player still reports playing,
                            // otherwise 0.
                            PlayReport.Extra extra1 = new PlayReport.Extra(System.currentTimeMillis(), mVideoView.isPlaying() ? mVideoView.getCurrentPosition() : 0, mCurrentUrl, String.valueOf(what));
                            extra1.setError_stack(desc);
                            report.addFail(extra1);
                        } else if (!isOnlineVideo && what != 0) {
                            PlayReport.Extra extra1 = new PlayReport.Extra(System.currentTimeMillis(), mVideoView.isPlaying() ? mVideoView.getCurrentPosition() : 0, mCurrentUrl, String.valueOf(what));
                            report.addFail(extra1);
                        }
                        if (!isOnlineVideo && mCurrentVideo != null) {
                            VideoDownloadInfo videoDowloadItem = getDownloadInfo(mCurrentVideo);
                            if (videoDowloadItem != null) {
                                if (!TextUtils.isEmpty(videoDowloadItem.getReportType())) {
                                    if (videoDowloadItem.getReportType().contains("proxycache:") || videoDowloadItem.getReportType().contains("download:")) {
                                        TrackUtil.trackEvent("localplay", videoDowloadItem.getReportType());
                                    }
                                }
                            }
                        }
                    }
                    // Local errors are counted per video id. The first error only counts. The
                    // second deletes the local file, resets the count to 0 and asks for a new
                    // download. If there is no download info, the count keeps growing.
                    if (!isOnlineVideo) {
                        Integer errorCount = errorMap.get(mCurrentVideo.getId());
                        if (errorCount == null) {
                            errorCount = 0;
                        }
                        errorCount++;
                        errorMap.put(mCurrentVideo.getId(), errorCount);
                        if (errorCount >= 2) {
                            VideoDownloadInfo videoDownloadItem = getDownloadInfo(mCurrentVideo);
                            if (videoDownloadItem != null) {
                                try {
                                    new File(videoDownloadItem.getVideo_local_path()).delete();
                                    errorMap.put(mCurrentVideo.getId(), 0);
                                    String message = "文件错误,请重新下载~";
                                    Toast.makeText(BabySongApplicationProxy.getApplication(), message, Toast.LENGTH_SHORT).show();
                                } catch (Exception throwabe) {
                                    throwabe.printStackTrace();
                                }
                            }
                        }
                    }

                    handlePlayerCacheError();
                }


                @Override
                public boolean onError(int what, int extra, String desc) {
                    handlerError(what, extra, desc);
                    // Returning true reports the error as handled by this listener.
                    return true;
                }
            });

            mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                // -1 means no stall is being timed. Only the first buffer-start sets it, so
                // repeated 701 events keep the earliest start time.
                long lagTime = -1;

                @Override
                public boolean onInfo(int what, int extra) {
                    Log.i("MEDIA_INFO_Buffer", "video.onInfo");
                    Log.d("MEDIA_INFO_Buffer", "what->" + what);
                    if (what == 701) {//开始缓冲
                        Log.d("MEDIA_INFO_Buffer", "buffer_start" + what);
                        // While the video is changed, buffering does not show the loading view.
                        if (!videoChanged) {
                            showLoadingView(true);
                        }
                        if (lagTime < 0) {
                            lagTime = System.currentTimeMillis();
                        }
                        initBufferInfo();
                    } else if (what == 702) {//结束缓冲
                        Log.d("MEDIA_INFO_Buffer", "buffer_end" + what);
                        showLoadingView(false);
                        if (lagTime > 0) {
                            if (report != null) {
                                // 卡顿
                                long lag = System.currentTimeMillis() - lagTime;
                                // A stall is logged as lag only if it is more than 20 s away from
                                // the last seek, not at position 0, and longer than 300 ms. For
                                // example, a 5000 ms stall 10 s after a seek is dropped.
                                if ((Math.abs(System.currentTimeMillis() - seekTime) > 20 * 1000) && mVideoView.getCurrentPosition() != 0 && lag > 300) {
                                    PlayReport.Extra extra1 = new PlayReport.Extra(lagTime, mVideoView.getCurrentPosition(), lag, mCurrentUrl);
                                    report.addLag(extra1);
                                }
                            }
                            lagTime = -1;
                        }
                        if (bufferReport != null) {
                            bufferReport.setEndBufferTime(System.currentTimeMillis());
                            bufferReport.setTs(StatisBusiness.Resource.BUFF_END.getResouce());
                            reportBuffer();
                        }

                    } else if (what == 3) {//第一帧渲染
                        Log.d("MEDIA_INFO_Buffer", "buffer_rendering_start" + what);
                        if (bufferReport != null) {
                            bufferReport.setEndBufferTime(System.currentTimeMillis());
                            bufferReport.setTs(StatisBusiness.Resource.BUFF_END.getResouce());
                            reportBuffer();

                        }
                    }
                    return false;
                }
            });
            mPlayPauseImage.setImageResource(R.drawable.player_icon_pause_new);
            mVideoTitle.setText(song_name);

            // Local playback runs only when DLNA is neither preparing nor active. Otherwise the
            // first path is cast on the UI thread.
            if (!isPreparingDLNA && isExitDLNA) {
                if (isOnlineVideo && paths != null && paths.length > 0 && paths[0].startsWith("http")) {
                    TrackUtil.trackEvent("onlineplay", "view");
                }
                Magnet magnet = MagnetUtils.getInstance().getMagnet();
                PreVideo prevideo = magnet == null ? null : magnet.getPrevideo();
                // A magnet with a sid shows loading while the pre-ad starts.
                if (magnet != null && magnet.getSid() != null) {
                    TrackUtil.trackEvent("video.player", "pre.ad.play");
                    showLoadingView(true);
                }
                // The ad report is built only when both the magnet and its pre-video exist.
                if (magnet != null && prevideo != null) {
                    adReport = new PlayReport();
                    adReport.setDuration(prevideo.getDuration());
                    adReport.setEnd_position(0);
                    adReport.setVideo_id(magnet.getId());
                    com.lorvevia.ergedd.util.Log.d("VideoPlayerActivityV5", "prevideo->" + (magnet != null ? magnet.getId() : "") + " " + (prevideo != null ? prevideo.getDuration() : ""));
                }
                // This is set before the pre-ad fetch, so the load time measured in onPrepared
                // includes the time spent waiting for the ad.
                videoStartTime = System.currentTimeMillis();
                if (isShowPreAd()) {
                    // The paths are kept in a field so the pre-ad callbacks play the same list.
                    tempPaths = paths;
                    ADUtil.getInstance().fetchPreAD(mActivity, new PreAdInterface() {
                        @Override
                        public void complete(String title, String content, String image) {
                            showLoadingView(false);
                            // An empty title means no ad info to show, so the video is played at
                            // once.
                            if (TextUtils.isEmpty(title)) {
                                adInfoContainer.setVisibility(View.GONE);
                                setVideoPath(tempPaths, durations, prevideo);
                            } else {
                                updateView(title, content, image, durations, prevideo);
                            }
                        }

                        @Override
                        public void loading() {
                            showLoadingView(true);
                        }

                        @Override
                        public void timeout() {
                            showLoadingView(false);
                            adInfoContainer.setVisibility(View.GONE);
                            setVideoPath(tempPaths, durations, prevideo);
                        }
                    });
                } else {
                    adInfoContainer.setVisibility(View.GONE);
                    setVideoPath(paths, durations, prevideo);
                }
            } else {
                Log.e("VideoPlayerActivityV5", "play uri dlna, current thread: " + Thread.currentThread().getName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playDLNA(paths[0]);
                    }
                });

            }


        } else {
            // Without a video view nothing can play here, so it moves on to the next video.
            playNextVideo(false);
        }
    }

    /**
     * An existing report is reused, and its start time is overwritten by each new buffer-start.
     * Exceptions here are swallowed so buffering handling continues.
     */
    public void initBufferInfo() {
        try {
            if (bufferReport == null) {
                bufferReport = new BufferReport();
            }
            bufferReport.setStartBufferTime(System.currentTimeMillis());
            bufferReport.setId(mCurrentVideo.getId());
            bufferReport.setCurrent_position(mVideoView.getCurrentPosition());
            bufferReport.setCurrentResource(mCurrentVideo.getResource());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing bufferReport means only one of the 702 or 3 events sends the report for a stall.
     * The other then finds it null.
     */
    public void reportBuffer() {
        StaticsEventUtil.statisBufferInfo(bufferReport, StatisBusiness.Event.video);
        bufferReport = null;
    }

    private void setVideoPath(String[] paths, long[] durations, PreVideo adPlay) {
        // A single path plays directly. Several paths are passed as segments together with their
        // durations.
        if (paths.length == 1) {
            Log.i("VideoPlayerActivityV5", "setVideoPath:-->" + paths[0]);
            mVideoView.setVideoPath(paths[0], adPlay);
        } else {
            Log.i("VideoPlayerActivityV5", "setVideoPath:" + paths[0]);
            mVideoView.setVideoPath(paths, durations, adPlay);
        }
        // 取消banner广告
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
    }

}
