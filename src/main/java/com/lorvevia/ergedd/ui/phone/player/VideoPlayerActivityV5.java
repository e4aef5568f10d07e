package com.lorvevia.ergedd.ui.phone.player;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.github.mzule.activityrouter.annotation.Router;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.cooperate.RulesFilter;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.helper.DLNAHelper;
import com.lorvevia.ergedd.statistics.BufferReport;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoPlayerAdapter;
import com.lorvevia.ergedd.ui.phone.player.recommendation.adapter.RecommendAdapter;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presenter.VideoPlayerV5Presenter;
import com.lorvevia.ergedd.util.DisposableCountDownTimer;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.animation.AnimationsContainer;
import com.lorvevia.ergedd.view.DlnaExitDialog;
import com.lorvevia.ergedd.view.QualitySelectorView;
import com.lorvevia.ergedd.view.VideoShareView;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.VideoViewProxy;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.ui.video.view.RewardAdvertisingDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Opened through the router path "videoplayer/video". CancelAdapt excludes this screen from
 * AutoSize scaling, so the pixel constants below are not rescaled.
 */
@Router("videoplayer/video")
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt, VideoPlayerV5Presentation {

    private static final String TRACK_EVENT_TV_CLICK = "tv.click";
    private static final String TRACK_EVENT_TV_DURATION = "tv.duration";
    private static final String TRACK_LABEL_TV_DURATION = "duration";

    private static final String TAG = "VideoPlayerActivityV5";

    ArrayList<VideoModel> mVideos = new ArrayList<>();
    private boolean isReachEnd = true;

    private boolean inLoadingMore = false;//防止重复加载更多

    /**
     * -3 is the initial source value. reqPlayInfo resets it to -3 whenever new play info arrives.
     */
    private int mVideoSource = -3;

    private VideoPlayerV5Presenter mVideoPlayerV5Presenter;

    private static final String PV = "video.player";

    /// 跳转参数
    private static final String EXTRA_VIDEOS = "EXTRA_VIDEOS";
    private static final String EXTRA_INDEX = "EXTRA_INDEX";
    private static final String EXTRA_VIDEO_IN_ALBUM = "EXTRA_VIDEO_IN_ALBUM";
    /**
     * The key is spelled "EXTRA_SOUCE_CACHE". Senders and readers must match this exact spelling.
     */
    private static final String EXTRA_SOUCE_CACHE = "EXTRA_SOUCE_CACHE";
    private static final String EXTRA_IS_COMPLETE = "EXTRA_IS_COMPLETE";
    /**
     * These keys are lower case, unlike the others. Keys are case sensitive.
     */
    private static final String EXTRA_SUPPORT_DLNA = "extra_support_dlna";
    private static final String EXTRA_PAGE_SOURCE = "extra_page_source";
    /**
     * The extra key is "PARAM_ALBUM", not the constant's name. Callers must use the string value.
     */
    private static final String EXTRA_ALBUM = "PARAM_ALBUM";
    private static final String EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK = "EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK";

    Album mAlbum = null;
    private RecommendAdapter mRecommendAdapter;
    private boolean cacheSource = false;
    private int mSeekTo = 0;

    private boolean isEnterAlbum = false;

    private HashMap<Integer, Integer> errorMap = new HashMap<>();
    private PlayReport report;
    PlayReport adReport;
    private RulesFilter.Rule rule;
    private int mVideoPlayMode = 12;
    private int mErrorPlayCounts = 0;//播放错误次数
    private boolean isClickedAd = false;
    private IQiYiPlayHelper mIQiYiPlayHelper;
    private PlayInfo mPlayInfo;//携带视频地址信息
    private String url;
    /**
     * Starts as an empty array, not null, so its length can be read before any source is cached.
     */
    private String[] tempPaths = new String[]{};//缓存播放源地址
    private boolean videoChanging = false;//切换视频中
    private boolean videoChanged = false;//已经切换过视频
    private String mVideoIQiYiUrl;//爱奇艺地址
    private int currentPos = 0;//播放记录位置

    DlnaPopupLayout mPopLayout;
    View adInfoContainer;
    DLNAHelper mDLNAHelper;
    private AnimationsContainer.FramesSequenceAnimation mLoadingAnim;
    View controllerBar;
    private ImageView mPlayPauseImage;
    private ImageView mUnlockImage;
    private View audioContainer;
    private SeekBar audioSeekbar;
    private ImageView nativeAD1;
    private ImageView nativeAD2;

    private ImageView nativeAdClose;
    private ImageView customAdView;
    private ImageView customAdClose;
    private ImageView bannerAdClose;

    //信息视图
    private FrameLayout mViewPlayerInfoContainer;
    private RelativeLayout mVideoViewContainer;//视频播放窗口
    private TextView mVideoTitle;
    private TextView mVideoLengthText;
    private TextView mVideoCurrentTime;
    private ImageView mBackButton;
    private RoundedImageView preAdContainer;//广告窗口
    private RelativeLayout bannerAdContainer, videoLockSamllLayout, videoLockBigLayout;
    private FrameLayout bannerAdContainerDeputy, bannerAdContainerThird;

    //AD info
    TextView adButtonText;
    private ImageView preAdLogo, preAdFullLogo, preAdBaiduLogo, preAdFullBaiduLogo;
    private TextView preAdTitle;
    private TextView definitionBtn;
    private TextView standardBtn;
    private RelativeLayout clarityLayout;
    private TextView clarityWarn;
    private TextView preAdCountDown;//前贴广告倒计时
    private TextView adCountDown;
    View adButton;

    private RelativeLayout mVideoviewInfoContainer;
    private RelativeLayout definitionLayout;
    private LinearLayout highBtn;
    private ImageView quality;
    private QualitySelectorView qualitySelectorView;

    private int free;
    private ImageView mContentLoadingImage;
    private TextView mTime;//控制条时间
    private ImageView mLockImage;
    SeekBar mPlayProgress;
    View mTopBar;
    //布局
    private View mRoot;//根布局
    private RelativeLayout mMenuRL;
    private View mVideoViewTouchView;//监听触摸事件
    private View mLockContainer, mLockBackground;

    int mMaxVolume; //最大声音

    float mLoadingScaleX;
    float mLoadingScaleY;

    private float mScaleX;
    private float mScaleY;

    private int mVideoCachePercentage;
    private int mConsumedSecond;

    private VideoShareView shareLayer;
    private Handler mHandler;

    private View videoBorder;
    private RoundedImageView preAdFullScreenContainer;
    private RelativeLayout preAdFullScreenLayout;

    private TextView mNetStatus;

    private View mLoadingView;

    private TextView mQuitDlnaTV, mSwitchDnlaDeviceTV, mCurDlnaDeviceTV;

    private boolean mIsNetworkDisable;
    private boolean mIsShowLoadingImage;
    private ImageView mModeImage;
    private ImageView mShareImage;

    private static final int VIDEO_WIDTH_HD = 870;
    private static final int VIDEO_HEIGHT_HD = 480;

    private final static int PLAYER_LEFT_MARGIN = 20;
    private final static int PLAYER_RIGHT_MARGIN = 180;
    private final static int PLAYER_TOP_MARGIN = 75;
    private final static int CONTROLLBAR_HEIGHT = 60;
    private final static int BORDERWIDTH = 5;

    private int mScreenWidth, mScreenHeight;
    private int PLAYER_WIDTH;
    private int PLAYER_HEIGHT;

    private TextView mVideoPlayerInfoTV;
    private static HashMap<String, String> videoPlayerInfo = new HashMap<>();
    private static boolean forcePlay = false;
    private static boolean enterWithFullScreen = true;

    static {
        videoPlayerInfo.put("player", "null");
        videoPlayerInfo.put("player_fall_down", "null");
        videoPlayerInfo.put("video_source", "null");
        videoPlayerInfo.put("video_source_fall_down", "null");
        videoPlayerInfo.put("video_url", "null");
        videoPlayerInfo.put("video_proxy_url", "null");
        videoPlayerInfo.put("error_framework_code", "null");
        videoPlayerInfo.put("error_impl_code", "null");
        videoPlayerInfo.put("error_extra_info", "null");
    }

    /**
     * Static so the flag can be set before an instance of this activity exists.
     */
    public static void forcePlayOnce() {
        forcePlay = true;
    }

    private PopupWindow mPopupWindow;
    private View mPopAnchor;

    private boolean mIsAlertDialog;

    private CountDownTimer mHideControlBarTimer, mHideVideoListTimer;

    private DisposableCountDownTimer mContentUpdateTimer;

    private RecyclerView mRvVideoList;
    private VideoPlayerAdapter mVideoListAdapter;

    private boolean isClickItemChangeVideo = false;
    private LinearLayoutManager mVideoListLayoutManager;

    int mCurrentIndex;
    VideoModel mCurrentVideo;
    VideoViewProxy mVideoView;

    //Dlna Player
    ImageView mDlnaIV;
    int mCurProgress = 0;
    private CountDownTimer mDlnaProgressTimer;

    boolean isMagnetFinished = true;//防止抽搐动画叠加播放

    /**
     * Copies the static default when the instance is created. A later change to
     * enterWithFullScreen does not affect instances that already exist.
     */
    boolean isFullScreen = enterWithFullScreen;

    boolean isSupportDLNA = true;

    boolean isVideoBannerConfiged = false;

    private DlnaExitDialog mDlnaExitDialog;
    private LinearLayout mDlnaContainerLL;

    private boolean mIsLock;
    private TextView mLockText;
    private View mRecommendListContainer;
    private RecyclerView mRecommendList;
    private RewardAdvertisingDialog mRewardAdvertisingDialog;
    private boolean isPreparingDLNA = false;
    private boolean isExitDLNA = true;

    private RewardVideoAd mRewardVideoAd;

    /**
     * 打点 单次视频时长
     */
    private long mStartDLNATime = 0;
    private boolean isUsingDLNA;

    //block信息
    long videoStartTime = -1;
    /**
     * -1 means no prepare timing is running.
     */
    private long videoPrepareTime = -1;
    private String mCurrentUrl = "N/A";
    private String mPageSource;

    boolean initScaleFlag = false;
    private boolean scaleFlag = false;

    private CountDownTimer mTimeTimer;
    private CountDownTimer mTimer;

    /**
     * Hides the volume overlay when a message arrives, so a delayed message can dismiss it after
     * the last volume change.
     */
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

    /**
     * Receives iQiyi URL lookup and playback results. Every error path either falls back to CDN
     * play info or closes the player.
     */
    private IQiYiVideoPlayStateListener mIQiYiPlayStateListener = new IQiYiVideoPlayStateListener() {

        @Override
        public void onPlaySucess() {
        }

        @Override
        public void onPlayError(@NonNull VideoModel videoModel) {
            Log.i(TAG, "onIQiYiPlayError:" + videoModel.getId());
            mErrorPlayCounts++;
            if (mErrorPlayCounts > 5) {
                finish();
                return;
            }
            // Restarts the prepare timer so the fallback request is measured from now, not from
            // the first attempt.
            videoPrepareTime = System.currentTimeMillis();
            if (videoModel.isFakeData()) {
                finish();
                return;
            }
            setVideoPlayerState("video_source_fall_down", "true");
            reqPlayInfo(videoModel);
        }

        @Override
        public void onGetIQiYiUrlError(@NonNull VideoModel videoModel, IQiYiPlayHelper.Error error) {
            Log.i(TAG, "onGetIQiYiUrlError:" + (error == null ? "null" : error.errorCode + ":" + error.message));
            if (null != report && videoPrepareTime > 0) {
                long diff = System.currentTimeMillis() - videoPrepareTime;
                if (diff > 0) {
                    report.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), diff, error));
                }
                // Each failed step is reported with its own duration, then the timer restarts for
                // the fallback.
                videoPrepareTime = System.currentTimeMillis();
            }

            mErrorPlayCounts++;
            if (mErrorPlayCounts > 5) {
                finish();
                return;
            }

            if (videoModel.isFakeData()) {
                finish();
                return;
            }
            setVideoPlayerState("video_source_fall_down", "true");
            reqPlayInfo(videoModel);
        }

        @Override
        public void onGetIQiYiSucess(@NonNull VideoModel videoModel, @NonNull String url, String iqiyiInfo) {
            // Records the time spent getting the URL, then plays it and marks the report with
            // source 2.
            Log.i(TAG, "onGetIQiYiSucess:" + url);

            if (null != report && videoPrepareTime > 0) {
                long diff = System.currentTimeMillis() - videoPrepareTime;
                if (diff > 0) {
                    report.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), diff, null));
                }
                // -1 marks the timing as done; every prepare report checks videoPrepareTime > 0,
                // so later callbacks for this video add no second entry.
                videoPrepareTime = -1;
            }

            String name = videoModel.getName();
            int id = videoModel.getId();
            String[] paths = new String[]{url};
            // The iQiyi URL is played as a single path, and its size is given as 0.
            long[] sizes = new long[]{0};
            playOnlineVideo(videoModel, paths, sizes, name, id);
            mVideoIQiYiUrl = url;
            if (null != report) {
                report.setMark("{\"source\":2}");
            }
            setVideoPlayerState("video_source", "IQiYi");
        }
    };

    /**
     * Fires when playback should have started. If the player is still not playing, the video is
     * given up and the page is left. A timeout failure with code "-20001" is recorded only while
     * Wi-Fi or cellular is up, so offline stalls are not counted.
     */
    private Handler checkPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVideoView == null || !mVideoView.isPlaying()) {
                if (report != null) {
                    // Both network checks use the application context, so they work whatever state
                    // the activity is in.
                    if (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) || Utility.isCellOk(BabySongApplicationProxy.getApplication())) {
                        report.addFail(new PlayReport.Extra(System.currentTimeMillis(), 0, mCurrentUrl, "-20001"));
                        TrackUtil.trackEvent(mVideoView.getPlayerName(), "time.out");
                    }
                }
                ToastUtils.showShort("网络不稳定，建议下载后播放");
                doOnBackPressed();
            }
        }
    };

    /**
     * 24-hour hours and minutes, e.g. 14:05.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    private String mExternalSource, mExternalVideoId;

    private BufferReport bufferReport;

    private boolean isTracking = false;

    private long seekTime = -1;
    private boolean isEnableSingleVideoDurationTrack = true;

    long startTime;
    private long resumeTime = -1;
    private long pauseTime = -1;
    public final static int HIDE_CONTROLL_TIMMER_STEP = 1000;
    /**
     * 1000 ms × 10 = 10000 ms, i.e. ten ticks of one second.
     */
    public final static int HIDE_CONTROLL_TIMMER = HIDE_CONTROLL_TIMMER_STEP * 10;
    private boolean enableCache = true;

    private CountDownTimer countDownTimer;

    private long currentTestTime = -1;

    /**
     * Chooses between iQiyi and CDN playback before the request is sent, so the choice uses the
     * settings at call time. Every failure path adds to mErrorPlayCounts, and the sixth failure
     * leaves the player.
     */
    private void reqPlayInfo(@NonNull final VideoModel videoModel) {
        final boolean playIQIYI = !TextUtils.isEmpty(videoModel.getIqiyiFileid())
                && Preferences.getPreferences(mActivity).getEnableIqiyi();
        String videoSource = Preferences.getPreferences(this).getVideoSource();
        Api.video().getPlayInfo(videoModel.getId(), videoSource).enqueue(new BaseApiListener<PlayInfo>() {
            @Override
            protected void onApiSuccess(PlayInfo playInfo) {
                Log.i(TAG, "reqPlayInfo.onApiSuccess");
                mPlayInfo = playInfo;
                // New play info replaces any earlier source, so the source returns to its initial
                // -3 and the stored iQiyi URL is cleared before playback starts from CDN sections.
                mVideoSource = -3;
                mVideoIQiYiUrl = null;
                setVideoPlayerState("video_source", "CDN");
                // When iQiyi was chosen but the play info has no sections, only the prepare time
                // and mark are reported. No next video is started and the error count is not
                // raised.
                if (playIQIYI) {
                    if (playInfo == null || playInfo.getSections() == null || playInfo.getSections().length == 0) {
                        if (null != report && videoPrepareTime > 0) {
                            long diff = System.currentTimeMillis() - videoPrepareTime;
                            if (diff > 0) {
                                report.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), diff,
                                        new IQiYiPlayHelper.Error("2,402",
                                                "https://api.videoapp.example/api/v1/videos/" + videoModel.getId() + "/play_info")));
                            }
                            if (playInfo != null) {
                                report.setMark(mPlayInfo.getMark());
                            }
                        }
                        return;
                    }
                    if (null != report && videoPrepareTime > 0) {
                        long diff = System.currentTimeMillis() - videoPrepareTime;
                        if (diff > 0) {
                            report.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), diff, null));
                        }
                        report.setMark(mPlayInfo.getMark());
                    }
                    handlerPlayInfo(playInfo);
                } else if (playInfo != null && playInfo.getSections() != null && playInfo.getSections().length != 0) {
                    if (null != report) {
                        long diff = System.currentTimeMillis() - videoPrepareTime;
                        if (diff > 0) {
                            report.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), diff, null));
                        }
                        report.setMark(playInfo.getMark());
                    }
                    handlerPlayInfo(playInfo);
                } else {
                    if (null != report && videoPrepareTime > 0) {
                        long diff = System.currentTimeMillis() - videoPrepareTime;
                        if (diff > 0) {
                            report.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), diff,
                                    new IQiYiPlayHelper.Error("2,402",
                                            "https://api.videoapp.example/api/v1/videos/" + videoModel.getId() + "/play_info")));
                        }
                    }
                    // mErrorPlayCounts is shared with the iQiyi listener, so iQiyi and CDN
                    // failures add to one total. Here the limit skips to the next video instead of
                    // closing, until the sixth failure.
                    mErrorPlayCounts++;
                    if (mErrorPlayCounts > 5) {
                        doOnBackPressed();
                        return;
                    }
                    playNextVideo(false);
                    if (!TextUtils.isEmpty(videoModel.getName())) {
                        TrackUtil.trackEvent("video.player", "play.fail", videoModel.getName(), videoModel.getId());
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                if (null != report && videoPrepareTime > 0) {
                    if (message != null && message.getCode() > 0) {
                        long diff = System.currentTimeMillis() - videoPrepareTime;
                        if (diff > 0) {
                            report.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), diff,
                                    new IQiYiPlayHelper.Error("1," + message.getCode(),
                                            "https://api.videoapp.example/api/v1/videos/" + videoModel.getId() + "/play_info")));
                        }
                        Log.i(TAG, "reqPlayInfo.onApiFailure:" + message.getCode());
                    } else {
                        long diff = System.currentTimeMillis() - videoPrepareTime;
                        if (diff > 0) {
                            report.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), diff,
                                    new IQiYiPlayHelper.Error("2,401",
                                            "https://api.videoapp.example/api/v1/videos/" + videoModel.getId() + "/play_info")));
                        }
                        Log.i(TAG, "reqPlayInfo.onApiFailure:2,401");
                    }
                }
                mErrorPlayCounts++;
                if (playIQIYI) {
                    if (mErrorPlayCounts > 5) {
                        doOnBackPressed();
                        return;
                    }
                    playNextVideo(false);
                } else {
                    if (mErrorPlayCounts > 5) {
                        doOnBackPressed();
                        return;
                    }
                    playNextVideo(false);
                }
            }
        });
    }

    private boolean isPrepare;
}
