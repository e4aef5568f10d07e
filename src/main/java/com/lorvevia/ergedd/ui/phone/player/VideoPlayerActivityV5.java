/*
 * Runs a landscape video player that plays a list of videos one after another. For each video it
 * picks a finished download, a proxy-cached single stream, or sectioned URLs from the play-info
 * API or IQiYiPlayHelper, with an optional timed pre-roll ad before the main video. A start method
 * fills the intent, onCreate builds views, adapter and list, and the first onResume calls
 * playCurrentVideo because no play report exists yet. playVideo picks the source, playUri wires
 * the player's listeners, and completion or failure leads to playNextVideo. Casting to DLNA
 * renderers reuses the same entry points and the shared mVideos, mCurrentIndex, mCurrentVideo and
 * report.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.ui.video.view.RewardAdvertisingDialog;
import com.brironix.ergedd.util.NotchHelper;
import com.brironix.ergedd.util.ad.AdRewardUtil;
import com.brironix.ergedd.util.ad.TTAdUtils;
import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.base.OnDelayClickListener;
import com.lorvevia.ergedd.base.PreAdInterface;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.cooperate.RulesFilter;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Magnet;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.RecommendVideos;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.dlna.control.callback.ControlCallback;
import com.lorvevia.ergedd.dlna.entity.ClingDevice;
import com.lorvevia.ergedd.dlna.entity.ClingDeviceList;
import com.lorvevia.ergedd.dlna.entity.IDevice;
import com.lorvevia.ergedd.dlna.entity.IResponse;
import com.lorvevia.ergedd.dlna.listener.DeviceListChangedListener;
import com.lorvevia.ergedd.dlna.service.manager.ClingManager;
import com.lorvevia.ergedd.event.PayPageLoginSuccessEvent;
import com.lorvevia.ergedd.event.QualityEvent;
import com.lorvevia.ergedd.event.RefreshListEvent;
import com.lorvevia.ergedd.event.UnlockSuccessEvent;
import com.lorvevia.ergedd.event.VideoPlayStatusEvent;
import com.lorvevia.ergedd.event.WXPayEvent;
import com.lorvevia.ergedd.helper.DLNAHelper;
import com.lorvevia.ergedd.statistics.BufferReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.statistics.VipSourceManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.PayActivity;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.ui.phone.activity.WebUnLockActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoPlayerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.player.recommendation.adapter.RecommendAdapter;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presenter.VideoPlayerV5Presenter;
import com.lorvevia.ergedd.ui.phone.protocol.BabyBannerAlbumData;
import com.lorvevia.ergedd.ui.phone.protocol.BabyBannerVideoData;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.AnimationUtil;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DefaultTracker;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.DisposableCountDownTimer;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.LocalMemoryUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.Magnet.MagnetUtils;
import com.lorvevia.ergedd.util.Network;
import com.lorvevia.ergedd.util.PlayerListHelper;
import com.lorvevia.ergedd.util.PrivilegeUtil;
import com.lorvevia.ergedd.util.ProxyCacheUtils;
import com.lorvevia.ergedd.util.ProxyCheckUtil;
import com.lorvevia.ergedd.util.RestUtil;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ThreadExecutor;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.animation.AnimationsContainer;
import com.lorvevia.ergedd.util.share.QQClient;
import com.lorvevia.ergedd.view.DlnaExitDialog;
import com.lorvevia.ergedd.view.QualitySelectorView;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.VideoShareView;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.library.player.IMediaPlayer;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.PreVideo;
import com.lorvevia.library.player.VideoViewProxy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;
import de.greenrobot.event.EventBus;
import org.fourthline.cling.support.model.PositionInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.utils.ScreenUtils;

@Router("videoplayer/video")
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt, VideoPlayerV5Presentation {

    private static final String TRACK_EVENT_TV_CLICK = "tv.click";
    private static final String TRACK_EVENT_TV_DURATION = "tv.duration";
    private static final String TRACK_LABEL_TV_DURATION = "duration";

    private static final String TAG = "VideoPlayerActivityV5";

    /**
     * initData hands this same list to the adapter, so code here changes it in place and then
     * calls notifyData or notifyDataSetChanged instead of passing a new list. Positions match
     * album positions: when a page far into an album is loaded, the earlier slots are filled with
     * VideoModel.createEmptyVideo entries (isFakeData), which handlerListScroll or playNextVideo
     * later overwrite with mVideos.set.
     */
    ArrayList<VideoModel> mVideos = new ArrayList<>(); // 视频列表数据
    /**
     * False while further album pages may exist. prepareDatas reads it from EXTRA_IS_COMPLETE, and
     * handlerListScroll sets it true once a page comes back empty or with fewer than 20 items,
     * which stops further load-more requests.
     */
    private boolean isReachEnd = true;

    /**
     * Set true just before a page request is sent and false first thing in its callback, so a fast
     * scroll cannot send a second request for the same page; playNextVideo's page reload also
     * clears it.
     */
    private boolean inLoadingMore = false;//防止重复加载更多

    /**
     * Chooses the recovery path in handlePlayerCacheError: -2 while IQiYiPlayHelper drives the
     * current play, -3 after reqPlayInfo succeeds, and -1 once playLocalVideo starts a downloaded
     * file.
     */
    private int mVideoSource = -3;

    /**
     * playVideo asks it for recommendations for each played video; it answers through setItem and
     * playNextVideo(List) on the VideoPlayerV5Presentation interface.
     */
    private VideoPlayerV5Presenter mVideoPlayerV5Presenter;

    private static final String PV = "video.player";

    /// 跳转参数
    private static final String EXTRA_VIDEOS = "EXTRA_VIDEOS";
    private static final String EXTRA_INDEX = "EXTRA_INDEX";
    private static final String EXTRA_VIDEO_IN_ALBUM = "EXTRA_VIDEO_IN_ALBUM";
    private static final String EXTRA_SOUCE_CACHE = "EXTRA_SOUCE_CACHE";
    private static final String EXTRA_IS_COMPLETE = "EXTRA_IS_COMPLETE";
    private static final String EXTRA_SUPPORT_DLNA = "extra_support_dlna";
    private static final String EXTRA_PAGE_SOURCE = "extra_page_source";
    private static final String EXTRA_ALBUM = "PARAM_ALBUM";
    private static final String EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK = "EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK";

    //剧集
    Album mAlbum = null;
    /*
     * 推荐列表adapter
     */
    private RecommendAdapter mRecommendAdapter;
    /**
     * Read from EXTRA_SOUCE_CACHE. When true, the definition label always shows the cache text and
     * the definition button's click returns at once.
     */
    private boolean cacheSource = false;
    /**
     * Milliseconds to seek to once handlerPlayInfo has started online play. The QualityEvent
     * handler sets it after asking for the new source; handlerPlayInfo and onPrepared both put it
     * back to 0, so it applies at most once.
     */
    private int mSeekTo = 0;

    /**
     * True only when prepareDatas found neither an album nor a single target video;
     * setVideoBannerInfo then switches ads for videos that play without an album id.
     */
    private boolean isEnterAlbum = false;

    /**
     * Counts local-file playback errors per video id. On the second error for the same id the
     * downloaded file is deleted and the count goes back to 0, so a later error starts counting
     * again from 1.
     */
    private HashMap<Integer, Integer> errorMap = new HashMap<>();
    /**
     * One report per video play. addPlayRecordInfo creates it; completion, the next play or back
     * store it through Preferences.addPlayReport and null it. onResume reads null as nothing
     * having played yet and starts playback from scratch.
     */
    private PlayReport report;
    /**
     * Built in playUri only when the magnet carries a pre-video. onPrevideoComplete or
     * doOnBackPressed stores it and nulls it at once, so the same report is never stored twice.
     */
    PlayReport adReport;
    /**
     * The filter rule for the current album from RulesFilter. notifyData uses its free count and
     * id to lock videos, and formatUrl adds its id to the unlock address.
     */
    private RulesFilter.Rule rule;
    /**
     * 12 plays the list in order, 13 repeats the current video on completion, 14 draws a random
     * step in getNextVideo; initPlayModeSetting and the mode button both turn a stored 14 back
     * into 12.
     */
    private int mVideoPlayMode = 12;
    /**
     * Reset to 0 in the main player's onPrepared, so only consecutive failures count. reqPlayInfo
     * and the IQiYi listener give up once it goes above 5, handlePlayerCacheError and
     * playNextVideo once it reaches 5.
     */
    private int mErrorPlayCounts = 0;//播放错误次数
    /**
     * Set when the pre-ad image is tapped. While pre-ads are enabled, onPrepared then pauses the
     * prepared main video instead of starting it.
     */
    private boolean isClickedAd = false;
    // iqiyi
    private IQiYiPlayHelper mIQiYiPlayHelper;
    /**
     * Set to null by playLocalVideo. reqPlayInfo stores each successful response here before its
     * mark is copied into the report.
     */
    private PlayInfo mPlayInfo;//携带视频地址信息
    /**
     * Unlock page address, copied from the rule when its ra_type is 1. While it is empty the two
     * unlock buttons do nothing; otherwise formatUrl appends device and rule parameters and
     * WebUnLockActivity opens the result.
     */
    private String url;
    /**
     * Starts as an empty array, not null, so its length can be read before any source is cached.
     * Paths kept for playback after the pre-ad callback.
     * Empty until paths are stored; the pre-ad paths play from here.
     */
    private String[] tempPaths = new String[]{};//缓存播放源地址
    /**
     * True from a definition button press until the new player prepares. Meanwhile playVideo keeps
     * the old view in the container and ignores the download, the delayed loading image stays
     * hidden, and onPrepared seeks to currentPos and shows the success banner.
     */
    private boolean videoChanging = false;//切换视频中
    /**
     * Stays true after a definition switch until the proxy cache finishes the new stream.
     * onCacheComplete then deletes the earlier download, whose definition no longer matches, and
     * clears the flag. While it is set, buffer-start events do not show the loading view.
     */
    private boolean videoChanged = false;//已经切换过视频
    private String mVideoIQiYiUrl;//爱奇艺地址
    /**
     * Player position in milliseconds, taken before a definition switch and restored in
     * onPrepared.
     */
    private int currentPos = 0;//播放记录位置

    DlnaPopupLayout mPopLayout;
    View adInfoContainer;
    DLNAHelper mDLNAHelper;
    private AnimationsContainer.FramesSequenceAnimation mLoadingAnim;
    // 控制栏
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
    /**
     * 标题
     */
    private TextView mVideoTitle;
    private TextView mVideoLengthText;
    private TextView mVideoCurrentTime;
    private ImageView mBackButton;
    /*
     * 视频播放前广告
     */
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
    private RelativeLayout definitionLayout;   // 清晰度布局
    private LinearLayout highBtn;
    /**
     * 清晰度选择
     */
    private ImageView quality;      // 视频清晰度设置按钮
    private QualitySelectorView qualitySelectorView;    // 视频清晰度选择View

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

    /**
     * Upper bound of audioSeekbar, so each bar step is one system volume step; for DLNA the bar
     * position is scaled from this range to 0..100.
     */
    int mMaxVolume; //最大声音

    /**
     * Scale of the loading view while controls are shown, computed by initScaleFactor along with
     * mScaleX and mScaleY, which shrink the video and ad containers; 1 means full screen.
     */
    float mLoadingScaleX;
    float mLoadingScaleY;

    private float mScaleX;
    private float mScaleY;

    /**
     * Latest proxy cache percentage. onEventMainThread(VideoPlayStatusEvent) shows it as secondary
     * progress unless a finished download exists, in which case 100 is shown.
     */
    private int mVideoCachePercentage;
    /**
     * Seconds of the cast video counted by the DLNA progress timer: mCurProgress plus the seconds
     * elapsed since that timer started.
     */
    private int mConsumedSecond;

    private VideoShareView shareLayer;
    private Handler mHandler;

    // 视频边框
    private View videoBorder;
    private RoundedImageView preAdFullScreenContainer;
    private RelativeLayout preAdFullScreenLayout;

    private TextView mNetStatus;

    private View mLoadingView;

    private TextView mQuitDlnaTV, mSwitchDnlaDeviceTV, mCurDlnaDeviceTV;

    /**
     * Only the cache listener reads it. When set, the play button is enabled again and the flag
     * cleared once the cache is more than 8 points ahead of the progress bar, or at 100.
     */
    private boolean mIsNetworkDisable;
    /**
     * Set in playVideo before the 100 ms delayed show and cleared by resetPlayerStates and by
     * completion, so a player that prepares within that delay never shows the loading view.
     */
    private boolean mIsShowLoadingImage; // 是否展示loading图片
    /**
     * 模式选择
     */
    private ImageView mModeImage;
    private ImageView mShareImage;

    private static final int VIDEO_WIDTH_HD = 870;
    private static final int VIDEO_HEIGHT_HD = 480;

    private final static int PLAYER_LEFT_MARGIN = 20;
    private final static int PLAYER_RIGHT_MARGIN = 180;
    private final static int PLAYER_TOP_MARGIN = 75;
    private final static int CONTROLLBAR_HEIGHT = 60;
    private final static int BORDERWIDTH = 5;

    /**
     * Screen size read in onCreate for the list adapter; onDestroy writes it back to
     * AutoSizeConfig with width and height swapped.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Width of the windowed player in pixels: root width minus the 20 dp left and 180 dp right
     * margins, computed in initScaleFactor; PLAYER_HEIGHT keeps the 870:480 ratio.
     */
    private int PLAYER_WIDTH;
    private int PLAYER_HEIGHT;

    /**
     * Debug board filled by updateInfoBoard; initView hides it.
     */
    private TextView mVideoPlayerInfoTV;
    /**
     * Static, so one map is shared by every instance and keeps its values between screens.
     * setVideoPlayerState writes to it from any thread, and updateInfoBoard renders it on the UI
     * thread.
     */
    private static HashMap<String, String> videoPlayerInfo = new HashMap<>();
    /**
     * Static. While true, getNextVideo, playOnlineVideo and updateNetStatus skip the online-play
     * and mobile-network checks. forcePlayOnce sets it and finish clears it, so it covers one
     * player screen.
     */
    private static boolean forcePlay = false;
    /**
     * Static, so it is shared by every instance. Each start variant sets it before launching; only
     * the album-only variant sets it to false.
     * A start through the router sets nothing, so it keeps true and enters full screen like the
     * single-video start, whose album lookup the deep-link path repeats.
     */
    private static boolean enterWithFullScreen = true;  // 第一次打开界面时，判断是否全屏。

    static {
        // Each key starts with the text "null", so the debug board lists every key before any play
        // has set it.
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
     * Takes effect for the next player screen and lasts until that screen calls finish.
     */
    public static void forcePlayOnce() {
        forcePlay = true;
    }

    /**
     * Full-screen focusable device picker, built once in initDLNA and shown as a drop-down below
     * mPopAnchor.
     */
    private PopupWindow mPopupWindow;
    private View mPopAnchor;

    /**
     * Lets updateNetStatus open only one mobile-network dialog at a time; both dialog buttons
     * clear it.
     */
    private boolean mIsAlertDialog;

    /**
     * Hides the controls 10 s after the last interaction. cancelControllerTimer cancels and nulls
     * both timers, so no stale hide fires after the user touches the screen again.
     */
    private CountDownTimer mHideControlBarTimer, mHideVideoListTimer;

    /**
     * Polls the player every 200 ms during a play and posts a VideoPlayStatusEvent. Each playUri
     * replaces it, and stopPlay and completion cancel it.
     */
    private DisposableCountDownTimer mContentUpdateTimer;

    private RecyclerView mRvVideoList;
    private VideoPlayerAdapter mVideoListAdapter;

    /**
     * Set when the user picks another video while casting or while a cast is still being left.
     * After playNew succeeds on the renderer it forces the progress back to 0; quitDlna and a
     * finished cast clear it.
     */
    private boolean isClickItemChangeVideo = false;
    private LinearLayoutManager mVideoListLayoutManager;

    /**
     * Index into mVideos of the video being played. getNextVideo moves it only when asked to play,
     * and the RefreshListEvent runnables move it onto the target after a list rebuild.
     */
    int mCurrentIndex;
    VideoModel mCurrentVideo;
    /**
     * playVideo replaces it with a new proxy on every play; initView creates the first one so
     * lifecycle and seek-bar code can call it before any play.
     */
    VideoViewProxy mVideoView;

    //Dlna Player
    ImageView mDlnaIV;
    /**
     * Cast position in seconds. It is derived from the progress bar's percentage (duration ×
     * percent / 100) when a device is chosen, when dragging stops and when the DLNA timer is
     * removed, and is sent to the renderer multiplied by 1000.
     */
    int mCurProgress = 0;
    /**
     * Counts down the remaining cast seconds and moves the progress bar and time text once per
     * second.
     */
    private CountDownTimer mDlnaProgressTimer;

    /**
     * False from the pre-video's onPrepared until onPrevideoComplete. While false,
     * addPlayRecordInfo and doOnBackPressed leave the current report unsaved, and the DLNA icon
     * stays hidden.
     */
    boolean isMagnetFinished = true;//防止抽搐动画叠加播放

    /**
     * Copied from the static enterWithFullScreen when the instance is created. After that
     * hideAllControllerView sets it true and showControllerView sets it false; playVideo and
     * updateView use it to pick the big or small lock overlay and pre-ad layout.
     */
    boolean isFullScreen = enterWithFullScreen;

    /**
     * Recomputed in onCreate from the intent and the multicast permission. When false the DLNA
     * views are never looked up, so code touching mDlnaIV checks it first.
     */
    boolean isSupportDLNA = true;

    /**
     * Set by getVideoBannerStatus when the playing video has its own banner entry, and reset by
     * playVideo; the album lookups do not switch ads while it is set.
     */
    boolean isVideoBannerConfiged = false;

    private DlnaExitDialog mDlnaExitDialog;
    private LinearLayout mDlnaContainerLL;

    private boolean mIsLock;
    private TextView mLockText;
    // 视频推荐列表的容器
    private View mRecommendListContainer;
    // 视频推荐列表
    private RecyclerView mRecommendList;
    private RewardAdvertisingDialog mRewardAdvertisingDialog;
    /**
     * Set by prepareDLNA when a device is chosen. While it is true, playVideo skips the local file
     * and playUri casts paths[0] instead of playing locally.
     */
    private boolean isPreparingDLNA = false; // 记录是否在准备开始dlna
    /**
     * Starts true; cleared elsewhere while a cast session is still being left.
     * Starts true so the first device selection records the casting start time.
     */
    private boolean isExitDLNA = true;

    /**
     * Created by loadRewardAd only for the Baidu account; onPause and onResume pause and resume
     * it.
     */
    private RewardVideoAd mRewardVideoAd;

    /**
     * 打点 单次视频时长
     */
    private long mStartDLNATime = 0;
    /**
     * Set only after the renderer accepts play. While set, the play button, seek bar and volume
     * bar drive the renderer, back opens the exit dialog, and list scrolling does not restart the
     * hide timer.
     */
    private boolean isUsingDLNA;

    //block信息
    long videoStartTime = -1;
    /**
     * Set when playVideo starts a source request and again by the IQiYi error callbacks; the
     * play-info and IQiYi callbacks record the time since then as prepare time.
     */
    private long videoPrepareTime = -1;
    /**
     * Last URL or local path handed to the player; error reports, the watchdog and
     * onCacheComplete's URL check use it.
     */
    private String mCurrentUrl = "N/A";
    /**
     * Read from extra_page_source; playVideo picks a tracking event by its value.
     */
    private String mPageSource;

    /**
     * Guards the one-time layout changes in initScaleFactor; scaleFlag guards the whole method
     * after its first complete pass.
     */
    boolean initScaleFlag = false;
    private boolean scaleFlag = false;

    /**
     * Updates the clock text every second between onResume and onPause.
     */
    private CountDownTimer mTimeTimer;
    /**
     * The 5.1 s pre-ad countdown started by updateView; cancelTimer cancels and nulls it.
     */
    private CountDownTimer mTimer;

    /**
     * Any message hides the volume overlay. hideAudioContainer removes an earlier what=101 and
     * posts a new one 5 s out, so the overlay stays up while volume keys keep being pressed.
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
     * Receives the outcome of IQiYiPlayHelper. Both error callbacks fall back to reqPlayInfo for
     * the same video, so an IQiYi failure moves to the play-info source instead of skipping the
     * video.
     */
    private IQiYiVideoPlayStateListener mIQiYiPlayStateListener = new IQiYiVideoPlayStateListener() {

        @Override
        public void onPlaySucess() {
        }

        @Override
        public void onPlayError(@NonNull VideoModel videoModel) {
            Log.i(TAG, "onIQiYiPlayError:" + videoModel.getId());
            // Counts toward the same limit as other play failures; the sixth consecutive failure
            // closes the screen.
            mErrorPlayCounts++;
            if (mErrorPlayCounts > 5) {
                finish();
                return;
            }
            videoPrepareTime = System.currentTimeMillis();
            // A fake-data entry has no real video behind it to request play info for, so the
            // screen closes instead.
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
            // Prepare time is logged only when a request was timed. The timer then restarts here
            // because reqPlayInfo is about to time a second request.
            if (null != report && videoPrepareTime > 0) {
                long diff = System.currentTimeMillis() - videoPrepareTime;
                if (diff > 0) {
                    report.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), diff, error));
                }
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
            Log.i(TAG, "onGetIQiYiSucess:" + url);

            if (null != report && videoPrepareTime > 0) {
                long diff = System.currentTimeMillis() - videoPrepareTime;
                if (diff > 0) {
                    report.addPrepare(new PlayReport.Extra(System.currentTimeMillis(), diff, null));
                }
                videoPrepareTime = -1;
            }

            String name = videoModel.getName();
            int id = videoModel.getId();
            // IQiYi yields a single URL of unknown size, so one path and a size of 0 are passed;
            // playOnline then uses the proxy cache when it is enabled.
            String[] paths = new String[]{url};
            long[] sizes = new long[]{0};
            playOnlineVideo(videoModel, paths, sizes, name, id);
            // Kept so onCacheComplete accepts a cache of this URL as belonging to the current
            // video.
            mVideoIQiYiUrl = url;
            if (null != report) {
                report.setMark("{\"source\":2}");
            }
            setVideoPlayerState("video_source", "IQiYi");
        }
    };

    /**
     * Play watchdog. playerCheckerStart posts what=0 forty seconds after playVideo starts a
     * source; onPrepared, seek start, onPause and back cancel it. If it fires with nothing
     * playing, a "-20001" failure and a "time.out" event are recorded when a network is up, a
     * toast is shown, and doOnBackPressed runs.
     */
    private Handler checkPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVideoView == null || !mVideoView.isPlaying()) {
                if (report != null) {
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
     * 24-hour clock text for the status time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * Intent extras "source" and "videoId". A non-empty source makes back open MainActivity;
     * videoId lets playNextVideo rebuild the list from the server when no next video is found.
     */
    private String mExternalSource, mExternalVideoId;

    /**
     * initBufferInfo creates it on buffer start or pre-video completion; reportBuffer sends and
     * nulls it on buffer end, first frame, video switch or exit.
     */
    private BufferReport bufferReport;

    /**
     * True while the user drags the progress bar; status events then leave the bar alone so it
     * does not jump back under the finger.
     */
    private boolean isTracking = false;

    /**
     * -1 until the user first seeks locally.
     * -1 means no seek yet, so lag is not held back by the 20 s rule.
     */
    private long seekTime = -1;
    private boolean isEnableSingleVideoDurationTrack = true;

    /**
     * Time the pre-video prepared.
     */
    long startTime;
    /**
     * onResume ignores a call that comes within 1 s of the previous one; pauseTime, set in
     * onPause, tells onResume how long playback was paused.
     */
    private long resumeTime = -1;
    private long pauseTime = -1;
    public final static int HIDE_CONTROLL_TIMMER_STEP = 1000;
    /**
     * 10 000 ms, the same span startTimerToHideControl counts down.
     */
    public final static int HIDE_CONTROLL_TIMMER = HIDE_CONTROLL_TIMMER_STEP * 10;
    /**
     * Read from preferences in onCreate. playVideo replaces it with LocalMemoryUtil.checkMemory's
     * result, so a false there turns caching off for the rest of the session and online plays skip
     * the proxy cache.
     */
    private boolean enableCache = true;

    /**
     * Hides the definition-changed banner after 3 s.
     */
    private CountDownTimer countDownTimer;

    /**
     * Seconds since the epoch at the moment onCreate ran.
     */
    private long currentTestTime = -1;

    /**
     * Asks the server for the video's play info at the definition stored in preferences and plays
     * its sections online. Success with sections goes to handlerPlayInfo. An empty answer counts
     * as a failure and moves on, except when the video has an IQiYi file id and IQiYi is enabled,
     * where only the prepare entry is written. A failed call counts toward mErrorPlayCounts and
     * tries the next video; more than five consecutive failures leave the screen.
     */
    private void reqPlayInfo(@NonNull final VideoModel videoModel) {
        // Computed before the request, so the callback branches on the settings at request time
        // even if the preference changes meanwhile.
        final boolean playIQIYI = !TextUtils.isEmpty(videoModel.getIqiyiFileid())
                && Preferences.getPreferences(mActivity).getEnableIqiyi();
        String videoSource = Preferences.getPreferences(this).getVideoSource();
        Api.video().getPlayInfo(videoModel.getId(), videoSource).enqueue(new BaseApiListener<PlayInfo>() {
            @Override
            protected void onApiSuccess(PlayInfo playInfo) {
                Log.i(TAG, "reqPlayInfo.onApiSuccess");
                mPlayInfo = playInfo;
                // Returns to the play-info source and forgets the IQiYi URL, so
                // handlePlayerCacheError takes the counting path and onCacheComplete matches only
                // the new URLs.
                mVideoSource = -3;
                mVideoIQiYiUrl = null;
                setVideoPlayerState("video_source", "CDN");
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
                                // On this branch playInfo can be non-null with no sections; its
                                // mark still goes into the report.
                                report.setMark(mPlayInfo.getMark());
                            }
                        }
                        return;
                    }
                    // Sections exist: the request time is recorded without an error, the mark
                    // copied, and playback started.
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
                    // An empty play info counts as a failure. At a count of 6 the screen is left;
                    // otherwise the next video is tried and the failure tracked under this video's
                    // name.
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
                    // A positive server code is logged as "1,<code>"; no message, or a code of 0
                    // or less, is logged as "2,401".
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
                // Both branches below act the same: after more than five consecutive failures go
                // back, otherwise try the next video.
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

    // 是否播放器准备完成
    private boolean isPrepare;

    /**
     * Opens the player on a ready list at currentIndex with the controls hidden. setFlags replaces
     * earlier flags, so the non-Activity branch repeats CLEAR_TOP next to NEW_TASK, which Android
     * requires when starting an activity from a context that is not an Activity.
     */
    public static void start(Context context, ArrayList<VideoModel> mergeVideoModelList, int currentIndex, boolean isSupportDLNA) {

        if (context != null) {
            enterWithFullScreen = true;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.putExtra("extra_support_dlna", isSupportDLNA);
            intent.putExtra("EXTRA_VIDEOS", mergeVideoModelList);
            intent.putExtra("EXTRA_INDEX", currentIndex);
            intent.putExtra("EXTRA_IS_COMPLETE", true);
            intent.putExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same as the previous start plus EXTRA_SOUCE_CACHE, which fixes the definition label to the
     * cache text and turns the definition button off.
     */
    public static void start(Context context, ArrayList<VideoModel> mergeVideoModelList, int currentIndex, boolean isSupportDLNA, boolean isCache) {

        if (context != null) {
            enterWithFullScreen = true;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.putExtra("extra_support_dlna", isSupportDLNA);
            intent.putExtra("EXTRA_VIDEOS", mergeVideoModelList);
            intent.putExtra("EXTRA_INDEX", currentIndex);
            intent.putExtra("EXTRA_IS_COMPLETE", true);
            intent.putExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", false);
            intent.putExtra("EXTRA_SOUCE_CACHE", isCache);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Opens on a single video: prepareDatas shows it as a one-item list, onResume plays it, and
     * the list is rebuilt around it once the album lookup returns. pageSource is only stored when
     * non-empty.
     */
    public static void start(Context context, VideoModel video, String pageSource) {
        if (context != null) {
            enterWithFullScreen = true;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("EXTRA_IS_COMPLETE", false);
            intent.putExtra("EXTRA_VIDEO_IN_ALBUM", video);
            intent.putExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", false);
            if (!TextUtils.isEmpty(pageSource)) {
                intent.putExtra("extra_page_source", pageSource);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The only start that opens with the controls visible (enterWithFullScreen false);
     * prepareDatas loads the album's first 20 videos and plays them.
     */
    public static void start(Context context, Album album) {
        if (context != null) {
            enterWithFullScreen = false;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("EXTRA_IS_COMPLETE", false);
            intent.putExtra("PARAM_ALBUM", album);
            intent.putExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", false);
            context.startActivity(intent);
        }
    }

    /**
     * Opens on an album whose videos are already loaded. The page source picks a view event here
     * and a play event later in playVideo; isCompleteAlbum false lets handlerListScroll load
     * further pages.
     */
    public static void start(Context context, ArrayList<VideoModel> mergeVideoModelList, Album mAlbum, boolean isCompleteAlbum, int currentIndex, String source) {
        if (context != null) {
            if ("pagesource_videohome_category_album".equals(source)) {
                TrackUtil.trackEvent("video.player", "album.video.view");
            } else if ("pagesource_videohome_collection_recommendpager".equals(source)) {
                TrackUtil.trackEvent("video.player", "home.recommend.pager.album.video.view");
            } else if ("pagesource_videohome_banner".equals(source)) {
                TrackUtil.trackEvent("video.player", "home.banner.album.video.view");
            }
            enterWithFullScreen = true;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("EXTRA_IS_COMPLETE", isCompleteAlbum);
            intent.putExtra("PARAM_ALBUM", mAlbum);
            intent.putExtra("EXTRA_VIDEOS", mergeVideoModelList);
            intent.putExtra("EXTRA_INDEX", currentIndex);
            intent.putExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", true);
            if (!TextUtils.isEmpty(source)) {
                intent.putExtra("extra_page_source", source);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_v5);
        // The screen size feeds the list adapter and is written back to AutoSizeConfig, swapped,
        // in onDestroy.
        mScreenWidth = ScreenUtils.getScreenSize(this)[0];
        mScreenHeight = ScreenUtils.getScreenSize(this)[1];
        // From Android P on, lets the layout extend into the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            NotchHelper.shortEdges(this);
        }
        // Hides the status and navigation bars; the popup's dismiss listener applies the same
        // setting again.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        currentTestTime = System.currentTimeMillis() / 1000;
        // Keeps the screen on for the whole life of this window, not only while a video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Order matters: initView creates the views and the first player, initData builds
        // mVideoListAdapter and its layout manager, and prepareDatas and bindEvent both use that
        // adapter and manager.
        initView();
        initData();
        prepareDatas();//给数据
        bindEvent();
        updateNetStatus();
        // Clears Glide's in-memory image cache when the player opens.
        Glide.get(mActivity).clearMemory();
        enableCache = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getCacheControl();
        // Runs on every layout pass, and initScaleFactor returns early once scaleFlag is set.
        // While the root still has width 0, its integer division by the width throws
        // ArithmeticException, which is caught and logged; scaleFlag stays false, so the next
        // layout pass tries again.
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    initScaleFactor();
                } catch (Exception e) {
                    Log.e("VideoPlayerActivityV5", e.getMessage());
                    CrashReport.postCatchedException(e);
                }
            }
        });
        // DLNA needs both the caller's flag (default true) and the CHANGE_WIFI_MULTICAST_STATE
        // permission, since renderer discovery runs over multicast; without them initDLNA is
        // skipped and the DLNA views are never touched.
        isSupportDLNA = getIntent().getBooleanExtra("extra_support_dlna", true)
        && AppUtils.checkPermissions(this, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        if (isSupportDLNA) {
            initDLNA();
        }
        // Marks the shared source report's A switch as d on entry; completion later sets it to a,
        // a new play to m, and back to null.
        SourceManager.getInstance().getReport().setA(StatisBusiness.AVSwitch.d);
        // Loaded up front so the reward dialog's watch button can show the ad without waiting.
        loadRewardAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AutoSizeConfig.getInstance().setExcludeFontScale(true);
    }

    /**
     * AutoSize rescales the density to a 740 dp design width on every resource lookup, so all
     * dimensions of this screen follow that design; the class implements CancelAdapt, so this is
     * the only adaptation applied to it.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources == null) {
            return null;
        } else {
            AutoSizeCompat.autoConvertDensity(resources, 740, true);
            return resources;
        }
    }

    /**
     * Presenter callback for a picked recommendation: the list is replaced by the recommended
     * videos and index 0 is played through switchVideo, which still returns early if that item
     * equals the current video.
     */
    @Override
    public void playNextVideo(@NonNull List<VideoModel> items) {
        mVideos.clear();
        mVideos.addAll(items);
        notifyData();
        switchVideo(0, mRecommendList);
        TrackUtil.trackEvent("video.player", "recommended.video.click");
    }

    @Override
    public void setItem(@NonNull List<RecommendVideos> items) {
        mRecommendAdapter.setItems(items);
    }

    /**
     * Chooses the reward-ad account from preferences, and a missing slot id falls back to a fixed
     * constant per account. Any account other than the two handled loads nothing, and showRewardAd
     * then shows nothing.
     */
    private void loadRewardAd() {
        String accountName = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_reward_use_account");
        if (Constants.AD_USE_ACCOUNT_BAIDU.equals(accountName)){
            String accountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_reward_use_account_id");
            if (TextUtils.isEmpty(accountId)){
                accountId = "BAIDU_REWARD_AD_SLOT_ID";
            }
            mRewardVideoAd = AdRewardUtil.INSTANCE.getRewardVideoAd(this, accountId);
            mRewardVideoAd.load();
        } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(accountName)){
            String accountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_reward_use_account_id");
            if (TextUtils.isEmpty(accountId)){
                accountId = "CSJ_REWARD_AD_SLOT_ID";
            }
            TTAdUtils.INSTANCE.loadAd(this, accountId);
        }
    }

    /**
     * For the Baidu account, shows the ad loaded in onCreate if one was created; the CSJ path
     * resolves the slot id again the same way loadRewardAd did.
     */
    private void showRewardAd(){
        String accountName = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_reward_use_account");
        if (Constants.AD_USE_ACCOUNT_BAIDU.equals(accountName)){
            if (mRewardVideoAd != null){
                mRewardVideoAd.show();
            }
        } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(accountName)){
            String accountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_reward_use_account_id");
            if (TextUtils.isEmpty(accountId)){
                accountId = "CSJ_REWARD_AD_SLOT_ID";
            }
            TTAdUtils.INSTANCE.showAd(this, accountId);
        }
    }

    /**
     * Reads the intent into mVideos, mAlbum and mCurrentIndex. With an album, the rule is applied
     * and, if no list came with it, the first 20 videos are fetched and played. With a single
     * target video, it becomes a one-item list that onResume plays while the album is looked up to
     * rebuild the list. With neither, isEnterAlbum is set.
     */
    private void prepareDatas() {
        if (getIntent().hasExtra("extra_page_source")) {
            mPageSource = getIntent().getStringExtra("extra_page_source");
        }
        // notifyData here applies no locks yet, because filterData only loads the rule further
        // down.
        if (getIntent().getSerializableExtra("EXTRA_VIDEOS") != null) {
            ArrayList<VideoModel> models = (ArrayList<VideoModel>) getIntent().getSerializableExtra("EXTRA_VIDEOS");
            mVideos.addAll(models);
            notifyData();
        }

        if (getIntent().getSerializableExtra("PARAM_ALBUM") != null) {
            mAlbum = (Album) getIntent().getSerializableExtra("PARAM_ALBUM");
        }
        VideoModel mTargetVideo = null;
        if (getIntent().getSerializableExtra("EXTRA_VIDEO_IN_ALBUM") != null) {
            mTargetVideo = (VideoModel) getIntent().getSerializableExtra("EXTRA_VIDEO_IN_ALBUM");
        }
        mCurrentIndex = getIntent().getIntExtra("EXTRA_INDEX", 0);
        isReachEnd = getIntent().getBooleanExtra("EXTRA_IS_COMPLETE", true);
        isEnableSingleVideoDurationTrack = getIntent().getBooleanExtra("EXTRA_ENABLE_SINGLE_VIDEO_DURATION_TRACK", true);

        // Needs the adapter that initData created.
        mVideoListAdapter.setCurrentIndex(mCurrentIndex);

        // Scrolls so the item before the current one sits at the top, keeping the current item
        // visible with one item above it: index 5 puts item 4 first, index 0 stays at 0.
        if (mCurrentIndex - 1 >= 0)
            mVideoListLayoutManager.scrollToPositionWithOffset(mCurrentIndex - 1, 0);
        else
            mVideoListLayoutManager.scrollToPositionWithOffset(0, 0);
        mExternalSource = getIntent().getStringExtra("source");
        mExternalVideoId = getIntent().getStringExtra("videoId");

        if (mAlbum != null) { //如果有album数据
            Log.i("VideoPlayerActivityV5", "prepare:album:" + mAlbum.getId());

            filterData(mAlbum);

            if (mVideos.size() == 0) {
                // The list change is handed to EventBus as a RefreshListEvent, so
                // onEventMainThread applies it on the main thread and then re-highlights and
                // scrolls.
                PlayerListHelper.getInstance().loadVideosFromAlbum(0, 20, mAlbum.getId(), items -> {
                    EventBus.getDefault().post(new RefreshListEvent(() -> {
                        mVideos.addAll(items);
                        notifyData();
                        playCurrentVideo();
                    }));
                });
            }

        } else if (mTargetVideo != null) {
            Log.i("VideoPlayerActivityV5", "prepare:targetVideo:" + mTargetVideo.getId());
            mVideos.add(mTargetVideo);

                // No play starts here: onResume plays the one-item list, and this lookup only
                // replaces the list and moves mCurrentIndex onto the target so next and previous
                // follow album order.
                final VideoModel target = mTargetVideo;
                Api.video().getAlbumByVideoId(mTargetVideo.getId(), Utility.getSensitiveStatus()).enqueue(new BaseApiListener<Album>() {

                    final VideoPlayerActivityV5 activity = VideoPlayerActivityV5.this;

                    final VideoModel targetVideo = target;

                    @Override
                    protected void onApiSuccess(final Album data) {
                        this.activity.mAlbum = data;
                        if (null != data) {
                            this.activity.filterData(this.activity.mAlbum);

                            if (!activity.isVideoBannerConfiged) {
                                int id = -1;
                                if (null != activity.mAlbum) {
                                    id = activity.mAlbum.getId();
                                }
                                // Both branches below switch ads; the call still matters because
                                // getAlbumBannerStatus stores the album's ad ids in ADUtil before
                                // switchAD uses them.
                                boolean isNeedQueryADBanner = activity.getAlbumBannerStatus(id);
                                if (isNeedQueryADBanner) {
                                    activity.switchAD();
                                } else {
                                    activity.switchAD();
                                }
                            }

                            // Near the start of the album the first 30 are loaded from 0. Further
                            // in, the 20-item page holding the target is loaded behind empty
                            // entries so indices stay album positions: video_index 47 gives index
                            // 40, forty empty entries, then items at 40..59, and the loop finds
                            // the target by id.
                            if (data.getVideo_index() < 20) {
                                PlayerListHelper.getInstance().loadVideosFromAlbum(0, 30, data.getId(), list -> EventBus.getDefault().post(new RefreshListEvent(() -> {
                                    activity.mVideos.clear();
                                    activity.mVideos.addAll(list);
                                    activity.notifyData();
                                    for (int i = 0; i < activity.mVideos.size(); i++) {
                                        if (activity.mVideos.get(i).getId() == targetVideo.getId()) {
                                            activity.mCurrentIndex = i;
                                            break;
                                        }
                                    }
                                })));
                            } else {
                                int index = (data.getVideo_index() / 20) * 20;
                                PlayerListHelper.getInstance().loadVideosFromAlbum(index, 20, data.getId(), list -> EventBus.getDefault().post(new RefreshListEvent(() -> {
                                    activity.mVideos.clear();
                                    for (int i = 0; i < index; i++) {
                                        activity.mVideos.add(VideoModel.createEmptyVideo());
                                    }
                                    activity.mVideos.addAll(list);
                                    activity.notifyData();
                                    for (int i = 0; i < activity.mVideos.size(); i++) {
                                        if (activity.mVideos.get(i).getId() == targetVideo.getId()) {
                                            activity.mCurrentIndex = i;
                                            break;
                                        }
                                    }
                                })));
                            }
                        } else {
                            activity.switchAD();
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        activity.switchAD();
                    }
                });

        } else {
            isEnterAlbum = true;
        }

    }

    /**
     * Applies the album's filter rule: its free count and, for ra_type 1, the unlock address. rule
     * is replaced on every call, even by null, while free and url keep their old values when no
     * rule is found.
     */
    final void filterData(Album album) {

        if (album == null)
            return;
        rule = RulesFilter.getInstance().getRule(album.getId(), RulesFilter.Type.VIDEO);
        if (rule != null) {
            Log.d("Rule===>", rule.toString());
            free = rule.getFree();
            if (rule.getRa_type() == 1) {
                url = rule.getUrl();
            }
        }
    }

    /**
     * Sets every item's lock flag from the rule and refreshes the list; with no rule or an empty
     * rule id the flags are left as they are. Example: free 3, 10 items, not unlocked: items 0-2
     * unlock and 3-9 lock. With 3 or fewer items, or once the rule is unlocked, all unlock.
     */
    final void notifyData() {
        final int total = mVideos.size();
        if (rule != null && !TextUtils.isEmpty(rule.getId())) {
            boolean status = Preferences.getPreferences(this).getUnlockRulesStatus(rule.getId());

            if (total > rule.getFree() && !status) {
                for (int i = 0; i < total; i++) {
                    if (i < rule.getFree()) {
                        mVideos.get(i).setLock(false);
                    } else {
                        mVideos.get(i).setLock(true);
                    }
                }

            } else {
                for (VideoModel video : mVideos) {
                    video.setLock(false);
                }
            }

        }
        mVideoListAdapter.notifyDataSetChanged();
    }

    /**
     * Posted every 200 ms by the content timer, in whole seconds; a negative length marks the
     * player as not prepared. Reports store milliseconds, so both values are multiplied by 1000
     * first.
     */
    public void onEventMainThread(final VideoPlayStatusEvent event) {
        if (event.currentSongLength >= 0) {
            isPrepare = true;
            if (report != null) {
                report.setDuration(event.currentSongLength * 1000);
                report.setEnd_position(event.currentSongTime * 1000);
                Log.i("VideoPlayerActivityV5", mVideoView.getDuration() + " " + isPrepare);
            }
            if (adReport != null) {
                adReport.setDuration(event.currentSongLength * 1000);
                adReport.setEnd_position(event.currentSongTime * 1000);
                Log.i("VideoPlayerActivityV5", "ad->" + adReport.getDuration() + " " + adReport.getEnd_position());
            }
            mVideoLengthText.setVisibility(View.VISIBLE);
            // 125 s becomes "02:05"; minutes are not wrapped into hours, so 3725 s shows "62:05".
            String lengthTime = String.format("%02d:%02d", event.currentSongLength / 60, event.currentSongLength % 60);
            String currentTime = String.format("%02d:%02d", event.currentSongTime / 60, event.currentSongTime % 60);
            // a zero length would divide by zero
            int percentage = event.currentSongLength > 0 ? (event.currentSongTime * 100) / event.currentSongLength : 0;
            // Seconds left, shown in the pre-ad countdown text: 7 becomes "07", 42 stays "42".
            int adCountTime = event.currentSongLength - event.currentSongTime;
                String timeStr = adCountTime < 10 ? "0" + adCountTime : adCountTime+"";
                adCountDown.setText(timeStr );

            mVideoLengthText.setText(lengthTime);
            // While the user drags, the bar keeps the finger's position.
            if (!isTracking) {
                mPlayProgress.setProgress(percentage);
            }
            mVideoCurrentTime.setText(currentTime);
        } else {
            isPrepare = false;
        }
        // A finished download shows as fully buffered; otherwise the proxy cache percentage is
        // shown.
        mPlayProgress.setSecondaryProgress(mCurrentVideo == null || getDownloadInfo(mCurrentVideo) == null ? mVideoCachePercentage : 100);
    }

    /**
     * Runs a list change queued by a loader callback, then re-highlights mCurrentIndex and scrolls
     * one item above it; exceptions from the queued change are only logged.
     */
    public void onEventMainThread(RefreshListEvent event) {
        try {
            event.run();
            mVideoListAdapter.setCurrentIndex(mCurrentIndex);
            mVideoListAdapter.notifyDataSetChanged();

            int targetIndex = (0 > mCurrentIndex - 1) ? 0 : mCurrentIndex - 1;
            mVideoListLayoutManager.scrollToPositionWithOffset(targetIndex, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        // A first player, so onPause, back and the seek bar have one before any play; playVideo
        // replaces it.
        mVideoView = new VideoViewProxy(this);
        mVideoViewContainer = (RelativeLayout) findViewById(R.id.videoview_container);
        mMenuRL = (RelativeLayout) findViewById(R.id.lock_container_parent);
        mLockImage = (ImageView) findViewById(R.id.video_player_lock);
        mUnlockImage = (ImageView) findViewById(R.id.video_player_unlock);
        mLockContainer = findViewById(R.id.lock_container);
        mLockBackground = findViewById(R.id.lock_bg);
        mLockText = (TextView) findViewById(R.id.video_player_lock_text);
        mVideoViewTouchView = findViewById(R.id.video_view_touch);
        mRvVideoList = (RecyclerView) findViewById(R.id.video_player_songlist);

        mTopBar = findViewById(R.id.video_player_top_bar);
        mNetStatus = (TextView) findViewById(R.id.video_player_netstatus);
        mBackButton = (ImageView) findViewById(R.id.video_player_back);
        mVideoTitle = (TextView) findViewById(R.id.video_player_title);
        mModeImage = (ImageView) findViewById(R.id.video_player_option);

        mPlayPauseImage = (ImageView) findViewById(R.id.video_player_play_status);
        mPlayProgress = (SeekBar) findViewById(R.id.video_player_progress);
        mVideoLengthText = (TextView) findViewById(R.id.video_player_time_status);
        mVideoCurrentTime = (TextView) findViewById(R.id.video_player_current_time);

        mRoot = findViewById(R.id.root);

        mLoadingView =  findViewById(R.id.video_loading);

        mContentLoadingImage =  (ImageView)findViewById(R.id.content_loading_animation);

        shareLayer = (VideoShareView) findViewById(R.id.share_layer);

        customAdView = (ImageView) findViewById(R.id.new_custom_ad_container);
        customAdClose = (ImageView) findViewById(R.id.new_custom_ad_close);
        bannerAdContainer = (RelativeLayout) findViewById(R.id.new_ad_banner_container);
        bannerAdClose = (ImageView) findViewById(R.id.new_ad_banner_close);
        bannerAdContainerDeputy = (FrameLayout) findViewById(R.id.new_ad_banner_container_second);
        bannerAdContainerThird = (FrameLayout) findViewById(R.id.new_ad_banner_container_third);
        nativeAD1 = (ImageView) findViewById(R.id.new_ad_native_1);
        nativeAD2 = (ImageView) findViewById(R.id.new_ad_native_2);
        nativeAdClose = (ImageView) findViewById(R.id.new_ad_native_close);

        // 广告关闭按钮：进入付费页并弹出激励视频对话框
        View.OnClickListener adCloseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing any ad opens the pay page and then the reward dialog. A dialog that is
                // already added is dismissed before show, since showing an added DialogFragment
                // again throws.
                TrackUtil.trackEvent("video.player", "ad.close.click", Utility.getReportLable(), "");
                enterPayActivity("广告关闭入口");
                RewardVideoAd.setAppSid("YOUR_BAIDU_APP_SID");
                TrackUtil.trackEvent("reward.ad", "ad.close.click");
                if (mRewardAdvertisingDialog.isAdded()) {
                    mRewardAdvertisingDialog.dismiss();
                }
                mRewardAdvertisingDialog.show(getSupportFragmentManager(), "dialog");
            }
        };
        customAdClose.setOnClickListener(adCloseListener);
        bannerAdClose.setOnClickListener(adCloseListener);
        nativeAdClose.setOnClickListener(adCloseListener);
        // ADUtil gets the same listener and close views, so ads it creates later close the same
        // way.
        ADUtil.getInstance().setOnCloseClickListener(adCloseListener);
        ADUtil.getInstance().setCustom_ad_close(customAdClose);
        ADUtil.getInstance().setAdClose(bannerAdClose);
        ADUtil.getInstance().setAd2Close(nativeAdClose);

        preAdContainer = (RoundedImageView) findViewById(R.id.pre_ad_container);
        preAdBaiduLogo = (ImageView) findViewById(R.id.iv_baidulogo);
        preAdLogo = (ImageView) findViewById(R.id.iv_adlogo);

        preAdFullScreenLayout = (RelativeLayout) findViewById(R.id.pre_ad_fullscreen);
        preAdTitle = (TextView) findViewById(R.id.pre_ad_title);
        preAdFullScreenContainer = (RoundedImageView) findViewById(R.id.pre_ad_fullscreen_container);

        preAdFullBaiduLogo = (ImageView) findViewById(R.id.iv_full_baidulogo);
        preAdFullLogo = (ImageView) findViewById(R.id.iv_full_adlogo);
        preAdCountDown = (TextView) findViewById(R.id.ad_pre_count_down);

        controllerBar = findViewById(R.id.video_controller_bar);
        videoBorder = findViewById(R.id.video_border);

        mShareImage = (ImageView) findViewById(R.id.video_player_share);
        mTime = (TextView) findViewById(R.id.video_player_time);

        mVideoviewInfoContainer = (RelativeLayout)findViewById(R.id.videoview_info_container);
        quality = (ImageView) findViewById(R.id.video_player_quality);
        qualitySelectorView = (QualitySelectorView) findViewById(R.id.quality_layer);

        adButton = findViewById(R.id.ad_button);
        adButtonText = (TextView) findViewById(R.id.ad_button_text);
        adCountDown = (TextView) findViewById(R.id.ad_count_down);
        adInfoContainer = findViewById(R.id.ad_info_container);

        audioContainer = findViewById(R.id.audio_progress_container);
        audioSeekbar = (SeekBar) findViewById(R.id.audio_progress);

        mVideoPlayerInfoTV = (TextView) findViewById(R.id.tv_video_player_info);
        mVideoPlayerInfoTV.setVisibility(View.GONE);

        int animationID = AnimationUtil.getAnimationId();
        mContentLoadingImage.setImageResource(animationID);
        // AnimationUtil's resource must be an animation-list drawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) mContentLoadingImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }

        // playVideo sets the same cache directory, tracker, strategy and callback again on every
        // player it creates.
        mVideoView.setCacheDirectory(StorageUtils.getFileDirectory(this,"video-cache"));
        mVideoView.setTracker(new DefaultTracker());
        mVideoView.setVideoPlayerStrategy(new CustomVideoPlayerStrategy());
        mVideoView.setOnVideoPlayerStateCallback(this);

        mRecommendListContainer = findViewById(R.id.recommend_list_container);
        mRecommendList = (RecyclerView) findViewById(R.id.recommend_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecommendList.setLayoutManager(linearLayoutManager);
        mRecommendAdapter = new RecommendAdapter();
        mRecommendList.setAdapter(mRecommendAdapter);
        // The presenter gets this activity as its presentation for callbacks.
        mVideoPlayerV5Presenter = new VideoPlayerV5Presenter(this);

        clarityWarn = (TextView) findViewById(R.id.clarity_change_bg);
        clarityLayout = (RelativeLayout)findViewById(R.id.clarity_change_layout);

        mRewardAdvertisingDialog = new RewardAdvertisingDialog();
        mRewardAdvertisingDialog.setButtonClickListener(new RewardAdvertisingDialog.OnButtonClickListener() {

            @Override
            public void onCancelClick() {
                TrackUtil.trackEvent("reward.ad", "reward.dialog.cancel.click");
                mRewardAdvertisingDialog.dismiss();
            }

            @Override
            public void onWatchingClick() {
                // Current ads are cleared before the reward ad is shown.
                TrackUtil.trackEvent("reward.ad", "reward.dialog.watch.click");
                ADUtil.getInstance().clearAdViewAnimation();
                destoryAd();
                mRewardAdvertisingDialog.dismiss();
                showRewardAd();
            }
        });

        //清晰度
        definitionLayout = (RelativeLayout)findViewById(R.id.definition_layout);
        definitionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                definitionLayout.setVisibility(View.GONE);
            }
        });
        highBtn = (LinearLayout)findViewById(R.id.definition_high_btn);
        highBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the definition already in use does nothing.
                String source = Preferences.getPreferences(VideoPlayerActivityV5.this).getVideoSource();

                if ("uhd".equals(source)) {
                    return;
                }

                User user = User.getCurrent();
                String isVip = "0";
                if (user != null) {
                    isVip = user.getIs_vip();
                }

                // uhd needs a VIP user ("1"); anyone else goes to the pay page and the definition
                // stays unchanged.
                if(!"1".equals(isVip)) {
                    TrackUtil.trackEvent("video.player", "video.hd.click", Utility.getReportLable(), "");
                    enterPayActivity("视频高清入口");
                    definitionLayout.setVisibility(View.GONE);

                    return;
                }

                // The position is saved and videoChanging set before playVideo, so the new source
                // ignores the download, keeps the old view and seeks back in onPrepared. The
                // preference is written before playVideo because reqPlayInfo reads it.
                videoChanging = true;
                videoChanged = true;
                if (mVideoView != null) {
                    currentPos = mVideoView.getCurrentPosition();
                }
                definitionWarn("uhd");
                highBtn.setBackgroundResource(R.drawable.definition_pressed);
                standardBtn.setBackgroundResource(R.drawable.definition_unpressed);
                definitionLayout.setVisibility(View.GONE);

                Preferences.getPreferences(VideoPlayerActivityV5.this).setVideoSource("uhd");
                definitionBtn.setText(R.string.video_definition_high);
                if (mVideoView != null) {
                    mVideoView.pause();
                }
                playVideo(mCurrentVideo);
            }
        });

        standardBtn = (TextView)findViewById(R.id.definition_standary_btn);
        standardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String source = Preferences.getPreferences(VideoPlayerActivityV5.this).getVideoSource();
                if ("hd".equals(source)) {
                    return;
                }
                // Same switch to "hd" as the high button, without the VIP check.
                videoChanging = true;
                videoChanged = true;
                if (mVideoView != null) {
                    currentPos = mVideoView.getCurrentPosition();
                }
                definitionWarn("hd");
                highBtn.setBackgroundResource(R.drawable.definition_unpressed);
                standardBtn.setBackgroundResource(R.drawable.definition_pressed);
                definitionLayout.setVisibility(View.GONE);
                Preferences.getPreferences(VideoPlayerActivityV5.this).setVideoSource("hd");
                definitionBtn.setText(R.string.video_definition_standard);
                if (mVideoView != null) {
                    mVideoView.pause();
                }
                playVideo(mCurrentVideo);
            }
        });

        definitionBtn = (TextView)findViewById(R.id.video_player_definition);
        definitionBtn.setVisibility(View.GONE);
        cacheSource = getIntent().getBooleanExtra("EXTRA_SOUCE_CACHE", false);
        // A non-VIP user is always put back to "hd", so a stored "uhd" is never requested without
        // VIP.
        if (cacheSource) {
            definitionBtn.setText(R.string.video_definition_cache);
        } else {
            User user = User.getCurrent();
            String isVip = "0";
            if (user != null) {
                isVip = user.getIs_vip();
            }
            if("1".equals(isVip)) {
                String defini = Preferences.getPreferences(this).getVideoSource();
                if ("uhd".equals(defini)) {
                    definitionBtn.setText(R.string.video_definition_high);
                } else {
                    definitionBtn.setText(R.string.video_definition_standard);
                }
            } else {
                definitionBtn.setText(R.string.video_definition_standard);
                Preferences.getPreferences(this).setVideoSource("hd");
            }
        }

        definitionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cacheSource) {
                    return;
                }
                if ("uhd".equals(Preferences.getPreferences(VideoPlayerActivityV5.this).getVideoSource())) {
                    highBtn.setBackgroundResource(R.drawable.definition_pressed);
                    standardBtn.setBackgroundResource(R.drawable.definition_unpressed);
                } else {
                    highBtn.setBackgroundResource(R.drawable.definition_unpressed);
                    standardBtn.setBackgroundResource(R.drawable.definition_pressed);
                }

                definitionLayout.setVisibility(View.VISIBLE);
            }
        });
        videoLockBigLayout = (RelativeLayout) findViewById(R.id.video_player_lock_big);
        videoLockSamllLayout = (RelativeLayout) findViewById(R.id.video_player_lock_small);
        findViewById(R.id.video_unlock_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // formatUrl's result is stored back into url before WebUnLockActivity opens it.
                if(TextUtils.isEmpty(url)) {
                    return;
                }
                url = formatUrl(url);
                WebUnLockActivity.start(mActivity, url);
            }
        });

        findViewById(R.id.video_unlock_btn_big).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(url)) {
                    return;
                }
                url = formatUrl(url);
                WebUnLockActivity.start(mActivity, url);
            }
        });
    }

    /**
     * Appends the query with "&" when the address already has "?", otherwise with "?": "a/b"
     * becomes "a/b?uuid=..." and "a/b?x=1" becomes "a/b?x=1&uuid=...". v is the current time in
     * milliseconds.
     */
    private String formatUrl(String url) {
        //uuid=设备号&ruleid=命中规则id&birthday=设备创建时间&v=当前时间戳&os=ergedd
        String uuid = DeviceUtils.getDeviceId(BabySongApplicationProxy.getApplication());
        // An empty rule id is sent when no rule applies.
        String ruleId = rule == null ? "" : rule.getId();
        long createTime = Device.getCurrent().getBirthday();
        StringBuffer sb = new StringBuffer(url);
        if (sb.indexOf("?") != -1) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("uuid=");
        sb.append(uuid);
        sb.append("&ruleid=");
        sb.append(ruleId);
        sb.append("&birthday=");
        sb.append(createTime);
        sb.append("&v=");
        sb.append(System.currentTimeMillis());
        sb.append("&os=");
        sb.append("ergedd");
        return sb.toString();
    }

    private void initData() {
        // Runs before prepareDatas has filled mVideos, so this returns null; playCurrentVideo
        // later sets the real current video.
        mCurrentVideo = getVideo(mCurrentIndex);

        mVideoListLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvVideoList.setLayoutManager(mVideoListLayoutManager);
        mVideoListAdapter = new VideoPlayerAdapter(mActivity, mScreenWidth, mScreenHeight);
        // The adapter shares mVideos, so later in-place changes need only a notify.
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

                // Any list movement restarts the 10 s hide timer unless casting, where the
                // controls stay; every scroll event also checks whether a page must be loaded.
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
            // The quality choice is offered only for albums with one of these three ids; the
            // privilege check below turns it off again when KEY_PONY is absent or expired.
            quality.setEnabled(true);

            String selectedTheme = getSelectedQuality();
            if ("hd".equals(selectedTheme)) {
                quality.setImageResource(R.drawable.icon_quality_hd);
            } else if ("uhd".equals(selectedTheme)) {
                quality.setImageResource(R.drawable.icon_quality_uhd);
            }
        } else {
            quality.setEnabled(false);
            quality.setImageDrawable(new BitmapDrawable());
        }

        if (!PrivilegeUtil.hasPrivilege("KEY_PONY") || PrivilegeUtil.isExpire("KEY_PONY")) {
            quality.setEnabled(false);
            quality.setImageDrawable(new BitmapDrawable());
        }

        // An expired privilege also puts the stored theme back to the default.
        if (PrivilegeUtil.isExpire("KEY_PONY")) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setSelectedTheme("KEY_DEFAULT");
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The bar range equals the system stream range, so its progress is a raw volume index.
            mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioSeekbar.setMax(mMaxVolume);
            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioSeekbar.setProgress(vol);
        }
    }

    /**
     * Sets the mode icon from preferences. A stored 14 is turned into 12 and saved, so random mode
     * never carries over to a new screen; any other unknown value keeps the layout's icon.
     */
    private void initPlayModeSetting() {
        mVideoPlayMode = Preferences.getPreferences(mActivity).getVideoPlayModeOption();
        switch (mVideoPlayMode) {
            case 12:
                mModeImage.setImageResource(R.drawable.icon_player_listcycle);
                break;
            case 13:
                mModeImage.setImageResource(R.drawable.icon_player_cycle);
                break;
            case 14:
                //重置PlayMode设置
                mVideoPlayMode = 12;
                Preferences.getPreferences(mActivity).setVideoPlayModeOption(12);
                mModeImage.setImageResource(R.drawable.icon_player_listcycle);
                break;
        }
    }

    private void bindEvent() {
        // Taps toggle the controls, and are ignored in multi-window mode. When locked, only the
        // unlock hint and the recommendation list appear and hide after 10 s without animation;
        // otherwise the controls show, the hide timer starts, and the view goes to
        // Utility.disableFor1Second.
        mVideoViewTouchView.setOnClickListener(v -> {
            cancelControllerTimer();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isInMultiWindowMode()) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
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
            // Tracks how far the video got as a whole percent: 30 000 of 120 000 ms sends 25; an
            // unknown duration or a finished video sends 0.
            if (mVideoView.getDuration() > 0 && mVideoView.getCurrentPosition() * 100.0 / mVideoView.getDuration() < 100) {
                TrackUtil.trackEvent("video.player", "back.btn.click", getDataName(), mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration());
            } else {
                TrackUtil.trackEvent("video.player", "back.btn.click", getDataName(), 0L);
            }
            doOnBackPressed();
        });

        mPlayPauseImage.setOnClickListener(v -> {
            // While casting, DLNAHelper state 2 (paused) resumes and 1 (playing) pauses; any other
            // state does nothing, and the local player is not touched.
            if (isUsingDLNA) {
                if (mDLNAHelper != null) {
                    int currentState = mDLNAHelper.getCurrentState();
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

        // Switches between 12 and 13, and 14 also goes to 12. The choice is saved, so the next
        // screen starts in it.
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

        // Long press only unlocks: it runs only when locked and always ends with mIsLock false, so
        // unlocking takes a long press while locking (below) takes a tap.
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
        // A tap only locks; when already locked it does nothing, leaving unlocking to the long
        // press.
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

        shareLayer.setOnClickListener(v -> {
        });

        audioSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only cast volume follows this bar; local volume follows the hardware keys in
                // onKeyDown. Example: max 15 and progress 6 send 40.
                if (isUsingDLNA) {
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
                // Dragging cancels the 40 s watchdog. While casting, the progress timer stops,
                // which also stores the bar's position in mCurProgress.
                TrackUtil.trackEvent("video.player", "seek");
                isTracking = true;
                cancelPlayerCheck();
                if (isUsingDLNA) {
                    Log.e("VideoPlayerActivityV5", "onStartTrackingTouch, 进度条: " + mPlayProgress.getProgress() + ", mCurProgress: " + mCurProgress);
                    removeDlnaProgressTimer();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                // The bar is a percentage: duration 200 000 ms at 30 seeks to 60 000 ms. seekTime
                // lets the lag report skip buffering caused by this seek.
                if (report != null && mVideoView.getDuration() > 0) {
                    seekTime = System.currentTimeMillis();
                    mVideoView.seekTo((int) (mVideoView.getDuration() * seekBar.getProgress() * 1f / 100));
                }

                if (isUsingDLNA) {
                    // The video duration is in seconds: 180 s at 50 gives 90 s, sent to the
                    // renderer as 90 000 ms, and the timer restarts from there.
                    mCurProgress = (int) (mCurrentVideo.getDuration() * mPlayProgress.getProgress() / 100.0f);
                    Log.e("VideoPlayerActivityV5", "TrackingTouch----->mCurProgress:" + mCurProgress);
                    seekDLNATo(mCurProgress * 1000);
                    startDlnaProgressTimer();
                }
            }
        });

        quality.setOnClickListener(v -> qualitySelectorView.setVisibility(View.VISIBLE));
    }

    /**
     * Switches to the item at position unless it is already the current video. The tapped view
     * goes to Utility.disableFor2Seconds. A fake-data entry destroys the pre-ad but starts
     * nothing. The current report is closed before the index moves, and while casting the progress
     * resets and state 3 makes playDLNA send the new URL with playNew.
     */
    private void switchVideo(int position, View itemView) {
        Log.i("VideoPlayerActivityV5", "video.list.click");
        if (isUsingDLNA || !isExitDLNA) {
            isClickItemChangeVideo = true;
        }
        Utility.disableFor2Seconds(itemView);

        Utility.disableFor2Seconds(itemView);
        VideoModel videoModel;
        try {
            videoModel = mVideoListAdapter.getDataList().get(position);
            if (videoModel != null && mCurrentVideo != null && videoModel.equals(mCurrentVideo)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        TrackUtil.trackEvent("video.player", "video.list.click", videoModel.getName(), position);
        startSwitchAD();
        ADUtil.getInstance().destroyPreAd();
        if (videoModel.isFakeData()) {  //假数据，不播放
            return;
        }

        reportVideoData();

        mCurrentIndex = position;
        mVideoListAdapter.setCurrentIndex(mCurrentIndex);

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
     * Closes the current report before a switch: end time in seconds, end position and duration in
     * ms when the video is part-way through, end position 0 when it finished or the duration is
     * unknown. Any open buffer report is sent as a switch.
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

    /**
     * Wires the DLNA views, the device picker and the exit dialog; DLNAHelper itself is built on
     * the first icon tap by initDlnaService.
     */
    private void initDLNA() {
        initDlnaExitDialog();

        mDlnaContainerLL = findViewById(R.id.ll_dlna_container);
        mCurDlnaDeviceTV = findViewById(R.id.tv_cur_device);
        mSwitchDnlaDeviceTV = findViewById(R.id.tv_switch_device);
        mQuitDlnaTV = findViewById(R.id.tv_quit_dlna);

        mDlnaIV = findViewById(R.id.iv_dlna);
        mDlnaIV.setOnClickListener(new OnDelayClickListener() {
            @Override
            public void onDelayClick(View v) {
                // The service is built before the picker opens so device callbacks can fill it; a
                // failure returns without showing the picker.
                if (mCurrentVideo != null) {
                    TrackUtil.trackEvent("video.player", "tv.click");
                    try {
                        initDlnaService();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (!mPopupWindow.isShowing()) {
                        mPopupWindow.showAsDropDown(mPopAnchor);
                        cancelControllerTimer();
                    }
                }
            }
        });

        mPopAnchor = findViewById(R.id.view_pop_anchor);
        mPopLayout = new DlnaPopupLayout(this);
        mPopLayout.setOnPopCloseListener(() -> mPopupWindow.dismiss());
        mPopLayout.setOnDeviceSelectedListener((device, keepProgress) -> {
            mCurDlnaDeviceTV.setText(
                    getString(R.string.tv_current_using_device, device.getDevice().getDetails().getFriendlyName()));

            // The start time is taken only when no cast session was running, so switching devices
            // mid-session keeps the first start for trackDLNADuration.
            if (isExitDLNA) {
                mStartDLNATime = System.currentTimeMillis();
            }

            isExitDLNA = false;

            // Must come before playVideo below: it turns the proxy cache off and sets
            // isPreparingDLNA, which makes playUri cast instead of playing locally. Next the bar's
            // percent becomes seconds: 180 s at 50% gives 90.
            prepareDLNA();

            //计算当前进度
            mCurProgress = (int) (mCurrentVideo.getDuration() * mPlayProgress.getProgress() / 100F);
            Log.e("VideoPlayerActivityV5", "setOnDeviceSelectedListener-mCurProgress:" + mCurProgress);

            // The renderer is stopped first; on success state 3 and playVideo resolve the URL
            // again and cast it with playNew from mCurProgress. A failed stop only logs and leaves
            // everything as it was.
            if (mDLNAHelper != null) {
                mDLNAHelper.stop(new ControlCallback() {

                    final VideoPlayerActivityV5 activity = VideoPlayerActivityV5.this;

                    // DlnaPopupLayout passes isChanged (another device than the one in use was picked)
                    // as the listener's second argument, the one named keepProgress above.
                    final boolean isChanged = keepProgress;

                    @Override
                    public void success(IResponse response) {
                        Log.e("VideoPlayerActivityV5", "stop before switching device: success, " + keepProgress);
                        Log.e("VideoPlayerActivityV5", "onDeviceSelected, stop success!");
                        // When isChanged is true the new device starts from 0; otherwise the
                        // position taken from the bar is kept.
                        if (this.isChanged) {
                            this.activity.mCurProgress = 0;
                            this.activity.mPlayProgress.setProgress(0);
                        }

                        this.activity.mDLNAHelper.setCurrentState(3);
                        this.activity.playVideo(this.activity.mCurrentVideo);
                    }

                    @Override
                    public void fail(IResponse response) {
                        Log.e("VideoPlayerActivityV5", "stop before switching device: fail, " + keepProgress);
                        Log.e("VideoPlayerActivityV5", "onDeviceSelected, stop fail!");
                    }
                });
            }
        });
        // Focusable, so it receives back presses, and given a background drawable so touches
        // outside dismiss it. Dismissing restarts the hide timer unless casting and hides the
        // system bars again.
        mPopupWindow = new PopupWindow(mPopLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.DlnaPopupWindowAnimation);
        mPopupWindow.setOnDismissListener(() -> {
            if (!isUsingDLNA) {
                startTimerToHideControl(true);
            }
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init();
        });

        // Reopens the picker to choose another renderer; errors while showing it are only logged.
        mSwitchDnlaDeviceTV.setOnClickListener(view -> {
            if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                try {
                    mPopupWindow.showAsDropDown(mPopAnchor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mQuitDlnaTV.setOnClickListener(view -> {
            // isExitDLNA is set before quitDlna, so the restarted local play starts the watchdog
            // and may use the download. The renderer is stopped after local play has been
            // requested, and the session length is tracked.
            isExitDLNA = true;
            quitDlna();
            mDLNAHelper.stop(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "quit dlna, stop: success");
                    Log.e("VideoPlayerActivityV5", "mQuitDlnaTV stop success");
                }

                @Override
                public void fail(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "quit dlna, stop: fail");
                    Log.e("VideoPlayerActivityV5", "mQuitDlnaTV stop fail");
                }
            });
            trackDLNADuration();
        });
    }

    /**
     * 去执行实际的DLNA操作
     */
    private void playDLNA(String content) {
        // Casts the current video, or resumes it when content is null.
        showLoadingView(false);

        if (mCurrentVideo != null) {
            int length = (int) mCurrentVideo.getDuration();
            String format = String.format("%02d:%02d", length / 60, length % 60);
            mVideoLengthText.setText(format);
        }

        // State 3 means nothing is loaded on the renderer: send the new URL, wait 1.5 s, seek to
        // mCurProgress, wait another 1.5 s and play, then start the progress timer. Otherwise the
        // renderer is told to play, then seek, and the timer starts. A failed play posts message
        // 165, which shows an error toast and stops the renderer.
        if (mDLNAHelper.getCurrentState() == 3) {
            Log.e("VideoPlayerActivityV5", "play new dlna, current thread: " + Thread.currentThread().getName());
            mDLNAHelper.playNew(content, new ControlCallback() {

                @Override
                public void success(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "if play success, current thread: " + Thread.currentThread().getName());
                    isUsingDLNA = true;
                    ClingManager.getInstance().registerAVTransport(mActivity);
                    ClingManager.getInstance().registerRenderingControl(mActivity);
                    Log.e("VideoPlayerActivityV5", "playDLNA, mCurProgress: " + mCurProgress);
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    showDlnaLayout();
                    ThreadExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("VideoPlayerActivityV5", "playDLNA delay 1500, mCurProgress: " + mCurProgress + ", current thread: " + Thread.currentThread().getName());
                            int currentProgress = mCurProgress * 1000;
                            mDLNAHelper.seek(currentProgress, new ControlCallback() {
                                @Override
                                public void success(IResponse response) {
                                    Log.e("VideoPlayerActivityV5", "seek to " + currentProgress + " success, current thread: " + Thread.currentThread().getName());
                                    ThreadExecutor.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDLNAHelper.play(new ControlCallback() {
                                                @Override
                                                public void success(IResponse response) {
                                                    Log.e("VideoPlayerActivityV5", "after execute seek, play: success, current thread: " + Thread.currentThread().getName());
                                                    org.fourthline.cling.model.meta.Device<?, ?, ?> device = ((ClingDevice) ClingManager.getInstance().getSelectedDevice()).getDevice();
                                                    // A newly picked video, or a device whose display
                                                    // string contains "lebo", restarts the bar from 0.
                                                    if (isClickItemChangeVideo || device.getDisplayString().toLowerCase().contains("lebo")) {
                                                        //选择新的视频播放
                                                        mCurProgress = 0;
                                                        mPlayProgress.setProgress(0);
                                                    }
                                                    startDlnaProgressTimer();
                                                }

                                                @Override
                                                public void fail(IResponse response) {
                                                    Log.e("VideoPlayerActivityV5", "after execute seek, play: fail");
                                                }
                                            });
                                        }
                                    }, 1500);
                                }

                                @Override
                                public void fail(IResponse response) {
                                    Log.e("VideoPlayerActivityV5", "seek to " + currentProgress + " fail, current thread: " + Thread.currentThread().getName());
                                }
                            });
                        }
                    }, 1500);
                }

                @Override
                public void fail(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "if play fail, current thread: " + Thread.currentThread().getName());
                    mHandler.sendEmptyMessage(165);
                }
            });
        } else {
            mDLNAHelper.play(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "else play success, current thread: " + Thread.currentThread().getName());
                    isUsingDLNA = true;
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    showDlnaLayout();
                    seekDLNATo(mCurProgress * 1000);
                    startDlnaProgressTimer();
                }

                @Override
                public void fail(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "else play fail, current thread: " + Thread.currentThread().getName());
                    mHandler.sendEmptyMessage(165);
                }
            });
        }
    }

    /**
     * progress is in milliseconds; play is sent only after the seek succeeds.
     */
    private void seekDLNATo(int progress) {
        Log.e("VideoPlayerActivityV5", "execute seek, current thread: " + Thread.currentThread().getName());
        mDLNAHelper.seek(progress, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                Log.e("VideoPlayerActivityV5", "seek to " + progress + " success, current thread: " + Thread.currentThread().getName());
                mDLNAHelper.play(new ControlCallback() {
                    @Override
                    public void success(IResponse response) {
                        Log.e("VideoPlayerActivityV5", "after execute seek, play: success");
                    }

                    @Override
                    public void fail(IResponse response) {
                        Log.e("VideoPlayerActivityV5", "after execute seek, play: fail");
                    }
                });
            }

            @Override
            public void fail(IResponse response) {
                Log.e("VideoPlayerActivityV5", "seek to " + progress + " fail, current thread: " + Thread.currentThread().getName());
            }
        });
    }

    private void pauseDlna() {
        mDLNAHelper.pause(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                Log.e("VideoPlayerActivityV5", "pause success");
            }

            @Override
            public void fail(IResponse response) {
                Log.e("VideoPlayerActivityV5", "pause fail");
            }
        });
    }

    /**
     * Returns to local playback: cast flags cleared, cache restored when allowed, cast timer
     * removed with the position saved, hide timer restarted, and the current video played again
     * through playVideo before the DLNA panel is hidden.
     */
    private void quitDlna() {
        isUsingDLNA = false;
        isPreparingDLNA = false;
        isClickItemChangeVideo = false;
        if (enableCache) {
            mVideoView.enableCache();
        }

        Log.e("VideoPlayerActivityV5", "quitDlna, 进度条: " + mPlayProgress.getProgress() + ", mCurProgress: " + mCurProgress);
        removeDlnaProgressTimer();
        startTimerToHideControl(true);
        playVideo(mCurrentVideo);
        hideDlnaLayout();
    }

    /**
     * OK ends the cast the same way as the quit button.
     */
    private void initDlnaExitDialog() {
        mDlnaExitDialog = new DlnaExitDialog(mActivity);
        mDlnaExitDialog.setOkClickListener(view -> {
            isExitDLNA = true;
            quitDlna();
            mDLNAHelper.stop(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "exit dialog, stop: success");
                    Log.e("VideoPlayerActivityV5", "mDlnaExitDialog stop success");
                }

                @Override
                public void fail(IResponse response) {
                    Log.e("VideoPlayerActivityV5", "exit dialog, stop: fail");
                    Log.e("VideoPlayerActivityV5", "mDlnaExitDialog stop fail");
                }
            });
            trackDLNADuration();
        });
    }

    /**
     * Builds the handler and DLNAHelper once; later calls keep them. Device list callbacks are
     * moved onto the UI thread before they change the picker.
     */
    private void initDlnaService() {
        if (mDLNAHelper == null) {
            mHandler = new InnerHandler();
            mDLNAHelper = new DLNAHelper(this, mHandler);

            mDLNAHelper.setOnDeviceListChangedListener(new DeviceListChangedListener() {

                final VideoPlayerActivityV5 activity = VideoPlayerActivityV5.this;

                @Override
                public void onDeviceAdded(final IDevice device) {
                    this.activity.runOnUiThread(() -> this.activity.mPopLayout.addDevice((ClingDevice) device));
                }

                @Override
                public void onDeviceRemoved(final IDevice device) {
                    this.activity.runOnUiThread(() -> this.activity.mPopLayout.removeDevice((ClingDevice) device));
                }
            });
        }
    }

    /**
     * 追踪使用dlna投屏的时间
     */
    private void trackDLNADuration() {
        // 0 means no cast session was ever started, so nothing is sent. Durations round up: under
        // a minute to the next 10 s (23 → 30, 40 → 40), otherwise to the next whole minute (61 →
        // 120, 60 → 60).
        if (mStartDLNATime == 0L) {
            return;
        }

        long duration = (System.currentTimeMillis() - mStartDLNATime) / 1000L;
        if (duration < (60)) {
            long mod = duration % 10L;
            if (mod != 0) {
                duration = (duration / 10L + 1L) * 10L;
            }
            TrackUtil.trackEvent("video.player", "tv.duration", "duration", duration);
        } else {
            long mod = duration % 60L;
            if (mod != 0) {
                duration = (duration / 60L + 1L) * 60L;
            }
            TrackUtil.trackEvent("video.player", "tv.duration", "duration", duration);
        }
    }

    /**
     * Callable from any thread: the map is static and the board refresh is posted to the UI
     * thread.
     */
    @Override
    public void setVideoPlayerState(String key, String value) {
        videoPlayerInfo.put(key, value);
        JSONUtil.getInstance().formatJson("VideoPlayerActivityV5", new Gson().toJson(videoPlayerInfo));
        updateInfoBoard();
    }

    private void updateInfoBoard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoPlayerInfoTV.setText("");
                StringBuilder stringBuilder = new StringBuilder();
                for (Map.Entry<String, String> entry : videoPlayerInfo.entrySet()) {
                    // Keys containing "url" are kept off the board.
                    if (entry.getKey().contains("url")) {
                        continue;
                    }
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append(":");
                    stringBuilder.append(entry.getValue());
                    stringBuilder.append("\n");
                }
                mVideoPlayerInfoTV.setText(stringBuilder);
            }
        });
    }

    /**
     * A null or empty device list leaves the picker's current devices as they are.
     */
    private void refreshDeviceList() {
        Collection<ClingDevice> deviceList =
                ClingManager.getInstance().getDmrDevices();
        ClingDeviceList.getInstance().setClingDeviceList(deviceList);

        if (deviceList != null && !deviceList.isEmpty()) {
            mPopLayout.setDevices((List) deviceList);
        }
    }

    private void cancelControllerTimer() {
        if (mHideControlBarTimer != null) {
            mHideControlBarTimer.cancel();
            mHideControlBarTimer = null;
        }
        if (mHideVideoListTimer != null) {
            mHideVideoListTimer.cancel();
            mHideVideoListTimer = null;
        }
    }

    private void cancelContentTimer() {
        if (mContentUpdateTimer != null) {
            mContentUpdateTimer.cancel();
            mContentUpdateTimer = null;
        }
    }

    /**
     * Returns null for any index outside mVideos.
     */
    private VideoModel getVideo(int selctionIndex) {
        if (mVideos == null || mVideos.size() <= selctionIndex || selctionIndex < 0) return null;
        return mVideos.get(selctionIndex);
    }

    /**
     * Finds the next or previous playable video, wrapping around the list, with at most as many
     * tries as there are items. Mode 13 with autoChange returns the current video. A video without
     * a finished download counts only when online play is allowed or forcePlay is set; a
     * downloaded one needs a local path. canPlay moves mCurrentIndex onto the result. Returns null
     * when nothing qualifies, for example offline with nothing downloaded.
     */
    private VideoModel getNextVideo(boolean autoChange, boolean next, boolean canPlay) {
        VideoModel nextVideo = null;
        int direction = 1;
        int newSelIndex = mCurrentIndex;
        if (mVideoPlayMode == 13 && autoChange) { // 自动切换时重复当前视频
            nextVideo = getVideo(newSelIndex);
        } else {
            if (mVideoPlayMode == 14) {// 随机
                direction = (int) Math.round(Math.random() * mVideos.size());
            }
            int maxTimes = mVideos.size();
            while (maxTimes > 0) {
                maxTimes--;
                newSelIndex = next ? newSelIndex + direction : newSelIndex - direction;
                // Wraps both ways: with 5 items, next from 4 gives (5 + 5) % 5 = 0 and previous
                // from 0 gives (-1 + 5) % 5 = 4.
                newSelIndex = (newSelIndex + mVideos.size()) % mVideos.size();
                VideoModel item = getVideo(newSelIndex);
                VideoDownloadInfo info = getDownloadInfo(item);
                if (info == null && item != null) {
                    // 未下载的视频只有在允许在线播放时才可选
                    if (!Utility.allowDownloadOrPlaySong(mActivity) && !forcePlay) {
                        // A skipped video still uses up one of the tries.
                        continue;
                    }
                    if (canPlay) {
                        mCurrentIndex = newSelIndex;
                        mVideoListAdapter.setCurrentIndex(mCurrentIndex);
                    }
                    nextVideo = item;
                    break;
                }
                if (TextUtils.isEmpty(info.getVideo_local_path())) {
                    continue;
                } else {
                    if (canPlay) {
                        mCurrentIndex = newSelIndex;
                        mVideoListAdapter.setCurrentIndex(mCurrentIndex);
                    }
                    nextVideo = item;
                    break;
                }
            }
        }
        return nextVideo;
    }

    /**
     * Stops the current play and plays mVideos[mCurrentIndex], unless sleep mode or the rest limit
     * sends the user to RestActivity with 2 or 1. playVideo itself moves on when the index holds
     * no video or a fake entry.
     */
    final void playCurrentVideo() {
        stopPlay();
        mCurrentVideo = getVideo(mCurrentIndex);
        if (Utility.isSleepMode(mActivity) && Utility.isSleepModeCheckNeeded(mActivity)) {
            RestActivity.start(mActivity, 2);
            return;
        } else if (Utility.isRestTimeOverLimit()) {
            RestActivity.start(mActivity, 1);
            return;
        }
        if (mCurrentVideo == null) {
            mCurrentVideo = getVideo(mCurrentIndex);
        }
        playVideo(mCurrentVideo);
    }

    /**
     * 初始化dlna进度条
     */
    private void startDlnaProgressTimer() {
        // Counts down the seconds left from mCurProgress to the end, once per second. Example:
        // duration 200, mCurProgress 50, so 150 s remain; with 100 000 ms left, 50 s have passed,
        // so 100 s and 50% are shown. Errors such as a null current video are only logged.
        try {
            Log.e("VideoPlayerActivityV5", "startDlnaProgressTimer, 进度条: " + mPlayProgress.getProgress() + ", mCurProgress: " + mCurProgress + ", current thread: " + Thread.currentThread().getName());
            // Removing first also stores the bar's position in mCurProgress, so a restart
            // continues from where the bar is.
            removeDlnaProgressTimer();
            final int totalProgress = (int) (mCurrentVideo.getDuration());
            final int restProgress = totalProgress - mCurProgress;
            mDlnaProgressTimer = new CountDownTimer(restProgress * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    final int progress = (int) (restProgress - millisUntilFinished / 1000f);
                    mConsumedSecond = mCurProgress + progress;
                    int progressInt = (int) (mConsumedSecond / (float) totalProgress * 100f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mPlayProgress.setProgress(progressInt, true);
                    } else {
                        mPlayProgress.setProgress(progressInt);
                    }

                    String currentTime = String.format("%02d:%02d", mConsumedSecond / 60, mConsumedSecond % 60);
                    mVideoCurrentTime.setText(currentTime);
                }

                @Override
                public void onFinish() {

                }
            };
            mDlnaProgressTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the bar's position as seconds: 200 s at 50% gives 100.
     */
    private void removeDlnaProgressTimer() {
        if (mDlnaProgressTimer != null) {
            mDlnaProgressTimer.cancel();
            mDlnaProgressTimer = null;
        }
        if (mCurrentVideo != null) {
            mCurProgress = (int) (mCurrentVideo.getDuration() * mPlayProgress.getProgress() / 100F);
        }
    }

    /**
     * One-shot 10 s timer; earlier ones are cancelled, so only the last interaction counts.
     */
    private void startTimerToHideControl(final boolean showAnimation) {
        cancelControllerTimer();
        mHideControlBarTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideAllControllerView(showAnimation);
            }
        };
        mHideControlBarTimer.start();
    }

    /**
     * Rebuilds the list around video_id from its album and plays it; used when a deep link's video
     * could not be found. Pages load as in prepareDatas: the first 30, or the 20-item page holding
     * the video behind empty entries. A null album or a failed call shows an error, opens
     * MainActivity and finishes.
     */
    private void getVideoDataByVideoForDeeplink(int video_id) {
        Api.video().getAlbumByVideoId(video_id, Utility.getSensitiveStatus()).enqueue(new BaseApiListener<Album>() {

            final VideoPlayerActivityV5 activity = VideoPlayerActivityV5.this;

            final int videoId = video_id;

            @Override
            protected void onApiSuccess(Album data) {
                if (data != null) {
                    this.activity.mAlbum = data;
                    this.activity.filterData(this.activity.mAlbum);

                    if (!activity.isVideoBannerConfiged) {
                        int id = -1;
                        if (null != activity.mAlbum) {
                            id = activity.mAlbum.getId();
                        }
                        boolean isNeedQueryADBanner = activity.getAlbumBannerStatus(id);
                        if (isNeedQueryADBanner) {
                            activity.switchAD();
                        } else {
                            activity.switchAD();
                        }
                    }

                    if (data.getVideo_index() < 20) {
                        PlayerListHelper.getInstance().loadVideosFromAlbum(0, 30, data.getId(), list -> EventBus.getDefault().post(new RefreshListEvent(() -> {
                            activity.mVideos.clear();
                            activity.mVideos.addAll(list);
                            activity.notifyData();
                            for (int i = 0; i < activity.mVideos.size(); i++) {
                                if (activity.mVideos.get(i).getId() == videoId) {
                                    activity.mCurrentIndex = i;
                                    break;
                                }
                            }
                            activity.playCurrentVideo();
                        })));
                    } else {
                        int index = (data.getVideo_index() / 20) * 20;
                        PlayerListHelper.getInstance().loadVideosFromAlbum(index, 20, data.getId(), list -> EventBus.getDefault().post(new RefreshListEvent(() -> {
                            activity.mVideos.clear();
                            for (int i = 0; i < index; i++) {
                                activity.mVideos.add(VideoModel.createEmptyVideo());
                            }
                            activity.mVideos.addAll(list);
                            activity.notifyData();
                            for (int i = 0; i < activity.mVideos.size(); i++) {
                                if (activity.mVideos.get(i).getId() == videoId) {
                                    activity.mCurrentIndex = i;
                                    break;
                                }
                            }
                            activity.playCurrentVideo();
                        })));
                    }
                } else {
                    ToastUtils.showLong(R.string.video_error_hint_message);
                    MainActivity.startForRouters(activity);
                    activity.finish();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                ToastUtils.showLong(R.string.video_error_hint_message);
                MainActivity.startForRouters(activity);
                activity.finish();
            }
        });
    }

    /**
     * 播放下一个视频
     */
    private void playNextVideo(boolean iQiyiCanPlay) {
        // Moves on to the next playable video. iQiyiCanPlay is passed to getNextVideo as
        // autoChange, so only completion-driven calls (true) repeat in mode 13. With nothing found
        // and a deep-link id, the list is rebuilt from the server. A real video, or any result
        // when there is no album, goes to playVideo, and null closes the screen. A fake entry, or
        // nothing, inside an album reloads that page and plays again.
        stopPlay();
        startSwitchAD();
        ADUtil.getInstance().destroyPreAd();
        mCurrentVideo = getNextVideo(iQiyiCanPlay, true, true);
        // An id that does not parse sends the user back to the main screen.
        if (mCurrentVideo == null && !TextUtils.isEmpty(mExternalVideoId)) {
            try {
                int id = Integer.parseInt(mExternalVideoId);
                getVideoDataByVideoForDeeplink(id);
            } catch (Exception ex) {
                ToastUtils.showLong(R.string.video_error_hint_message);
                MainActivity.startForRouters(this);
                finish();
            }
            return;
        }

        if ((mCurrentVideo != null && !mCurrentVideo.isFakeData()) || mAlbum == null) {
            // 睡眠模式下跳转休息页
            if (Utility.isSleepMode(mActivity) && Utility.isSleepModeCheckNeeded(mActivity)) {
                // Sleep mode or the rest limit stop here before anything plays.
                RestActivity.start(mActivity, 2);
                return;
            }

            // 应用使用超过限定时长
            if (Utility.isRestTimeOverLimit()) {
                RestActivity.start(mActivity, 1);
                return;
            }

            // With no playable video at all the screen closes with a toast.
            if (mCurrentVideo != null) {
                playVideo(mCurrentVideo);
            } else {
                ToastUtils.showLong(R.string.video_error_hint_message);
                finish();
            }
            return;
        }

        // Gives up after five failures.
        if (mErrorPlayCounts >= 5) {
            ToastUtils.showLong(R.string.video_error_hint_message);
            finish();
            return;
        }

        // 重新加载当前页（每页 20 条）的数据
        int start = (mCurrentIndex / 20) * 20;
        // getNextVideo already moved mCurrentIndex onto the fake entry. Its 20-item page is
        // reloaded and written over the same slots, so index 47 reloads 40..59; an empty result
        // counts as a failure, and playCurrentVideo runs either way.
        PlayerListHelper.getInstance().loadVideoDatas(start, 20, mAlbum.getId(), (datas) -> {
            inLoadingMore = false;
            try {
                if (datas == null || datas.isEmpty()) {
                    mErrorPlayCounts++;
                } else {
                    if (mVideos.size() == 0) {
                        mVideos.addAll(datas);
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            mVideos.set(start + i, datas.get(i));
                        }
                    }
                    mVideoListAdapter.notifyDataSetChanged();
                }
                playCurrentVideo();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * 播放指定视频
     *
     * @param video
     */
    final void playVideo(VideoModel video) {
        // Plays one video: tracking, then banner and recommendation setup, then the lock check,
        // then a fresh player and the source choice. The do/while(false) lets each branch break
        // out to the end.
        TrackUtil.trackEvent("video.player", "view");
        if ("pagesource_videohome_category_album".equals(mPageSource)) {
            TrackUtil.trackEvent("video.player", "album.video.view.play");
        } else if ("pagesource_videohome_collection_recommendpager".equals(mPageSource)) {
            TrackUtil.trackEvent("video.player", "home.recommend.pager.album.video.view.play");
        } else if ("pagesource_videohome_collection_video".equals(mPageSource)) {
            TrackUtil.trackEvent("video.player", "home.video.view.play");
        } else if ("pagesource_videohome_banner".equals(mPageSource)) {
            TrackUtil.trackEvent("video.player", "home.banner.album.video.view.play");
        }

        do {

            // Null or fake entries are skipped to the next video.
            if (video == null || video.isFakeData()) {
                playNextVideo(false);
                break;
            }

            // Banner settings are cleared and rebuilt per video, so a video or album with its own
            // ad ids gets them.
            ADUtil.getInstance().clearBannerConfig();
            isVideoBannerConfiged = false;
            int videoId = video.getId();
            int albumId = mAlbum != null ? mAlbum.getId() : -1;
            setVideoBannerInfo(videoId, albumId);
            mVideoPlayerV5Presenter.loadRecommendVideos(albumId, videoId);

            // A locked video shows the big overlay when controls are hidden and the small one
            // otherwise, and nothing plays.
            if (video.isLock()) {
                if (isFullScreen) {
                    videoLockBigLayout.setVisibility(View.VISIBLE);
                    videoLockSamllLayout.setVisibility(View.GONE);
                } else {
                    videoLockSamllLayout.setVisibility(View.VISIBLE);
                    videoLockBigLayout.setVisibility(View.GONE);
                }
                break;
            } else {
                videoLockBigLayout.setVisibility(View.GONE);
                videoLockSamllLayout.setVisibility(View.GONE);
            }
            // An event with no runnable only re-highlights and scrolls to the current item.
            EventBus.getDefault().post(new RefreshListEvent());
            // During a definition switch the old view stays in the container until the new player
            // is ready.
            if (!videoChanging) {
                mVideoViewContainer.removeAllViews();
            }

            // A new proxy per play, so listeners set for the previous video stay on the old proxy.
            mVideoView = new VideoViewProxy(this);
            mVideoView.setCacheDirectory(StorageUtils.getFileDirectory(this, "video-cache"));
            mVideoView.setTracker(new DefaultTracker());
            mVideoView.setVideoPlayerStrategy(new CustomVideoPlayerStrategy());
            mVideoView.setOnVideoPlayerStateCallback(this);
            mVideoView.setPrevideoListener(new VideoViewProxy.PreVideoListener() {

                final VideoPlayerActivityV5 activity = VideoPlayerActivityV5.this;

                @Override
                public void onPrepared() {
                    // Pre-video path: hide the DLNA icon while it runs and start it after 100 ms.
                    this.activity.startTime = System.currentTimeMillis();

                    this.activity.isMagnetFinished = false;
                    if (this.activity.isSupportDLNA) {
                        this.activity.mDlnaIV.setVisibility(View.GONE);
                    }
                    Log.i("MEDIA_INFO_Buffer", "prevideo.onPrepared");
                    this.activity.resetPlayerStates();
                    this.activity.mVideoView.postDelayed(() -> {
                        this.activity.showLoadingView(false);
                        this.activity.mVideoView.start();
                    }, 100);
                }

                @Override
                public void onPrevideoShow(PreVideo video) {
                    Log.i("MEDIA_INFO_Buffer", "prevideo.onPrevideoShow");
                    this.activity.adInfoContainer.setVisibility(View.VISIBLE);
                    // The magnet behind the pre-video carries the optional link button; without a
                    // magnet only the info container is shown.
                    final Magnet magnet = MagnetUtils.getInstance().findMagnet(video.getReferenceId());
                    if (null == magnet) {
                        return;
                    }
                    magnet.show(); // 广告显示
                    if (!TextUtils.isEmpty(magnet.getUrl())) {
                        this.activity.adButton.setVisibility(View.VISIBLE);
                        this.activity.adButtonText.setText(magnet.getUrl_intro());
                        this.activity.adButton.setOnClickListener(view -> {
                            Utility.disableFor1Second(view);
                            Utility.parseTargetUrl(activity, magnet.getUrl());
                            magnet.click();
                        });
                    } else {
                        this.activity.adButton.setVisibility(View.INVISIBLE);
                    }
                    // The controller bar hides while the pre-video plays.
                    this.activity.controllerBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPrevideoComplete() {
                    Log.i("MEDIA_INFO_Buffer", "prevideo.onPrevideoComplete");
                    // The pre-video report is completed at full length and stored once.
                    if (null != this.activity.adReport) {
                        this.activity.adReport.setEnd_position(this.activity.adReport.getDuration());
                        Preferences.getPreferences(this.activity.getApplication()).addADPlayReport(this.activity.adReport, StatisBusiness.Event.vi);
                        this.activity.adReport = null;
                    }

                    this.activity.isMagnetFinished = true;
                    if (!this.activity.isFullScreen) {
                        if (this.activity.isSupportDLNA) {
                            this.activity.mDlnaIV.setVisibility(View.VISIBLE);
                        }
                    }
                    this.activity.adInfoContainer.setVisibility(View.INVISIBLE);
                    this.activity.controllerBar.setVisibility(this.activity.mTopBar.getVisibility());
                    // The main video's load time in onPrepared is measured from here.
                    this.activity.videoStartTime = System.currentTimeMillis();//正式开始播放视频

                    this.activity.initBufferInfo();
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mVideoViewContainer.addView(mVideoView, lp);

            VideoDownloadInfo downloadInfo = getDownloadInfo(video);
            String localDefinition = "";
            if (downloadInfo != null) {
                localDefinition = downloadInfo.getDefinition();
            }
            String preferenceDefinition = Preferences.getPreferences(this).getVideoSource();
            int isIqiyi = !TextUtils.isEmpty(video.getIqiyiFileid()) && Preferences.getPreferences(mActivity).getEnableIqiyi() ?
                    1 : 0; //是否使用爱奇艺源
            // Unless IQiYi is used, a download whose file name differs from the current resource
            // is ignored. A definition switch ignores the download too, so the new definition is
            // streamed.
            if (isIqiyi == 0 && getVideoPathStatus(downloadInfo, video)) { // 本地文件与线上资源文件名不一致时不播放本地文件
                downloadInfo = null;
            }
            if (videoChanging) {
                downloadInfo = null;
            }
            videoPrepareTime = System.currentTimeMillis();

            // The 40 s watchdog runs only when not casting.
            if (isExitDLNA) {
                playerCheckerStart();
            }

            // 显示清晰度
            if (cacheSource) {
                definitionBtn.setText(R.string.video_definition_cache);
            } else if (downloadInfo != null && "hd".equals(preferenceDefinition) && "uhd".equals(localDefinition)) {//已下载高清版本
                definitionBtn.setText(R.string.video_definition_high);
                playLocalVideo(downloadInfo, video);
                break;
            } else if ("uhd".equals(preferenceDefinition)) {
                definitionBtn.setText(R.string.video_definition_high);
            } else {
                definitionBtn.setText(R.string.video_definition_standard);
            }

            // 本地直链
            if (downloadInfo != null && !isPreparingDLNA && isExitDLNA) {
                // The local file plays only when not casting or preparing to cast; a cast always
                // needs an online URL.
                playLocalVideo(downloadInfo, video);
            } else {
                // Offline with nothing local to play ends the screen.
                if (!Utility.isWifiOk(this) && !Utility.isCellOk(this)) {
                    ToastUtils.showShort("当前无网络,停止在线播放");
                    doOnBackPressed();
                    return;
                }

                if (enableCache) {
                    try {
                        // The check's result replaces enableCache, so a false turns caching off
                        // for the rest of the session.
                        enableCache = LocalMemoryUtil.checkMemory(mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With pre-ads on, the ad flow drives the loading view instead.
                if (!isShowPreAd()) {
                    mIsShowLoadingImage = true;
                    mLoadingView.postDelayed(() -> {
                        if (mIsShowLoadingImage && !videoChanging) {
                            showLoadingView(true);
                        }
                    }, 100L);
                }

                // Starts a new online report before any source request.
                addPlayRecordInfo(video, true);

                // 播爱奇艺的视频
                if (isIqiyi == 1 && "hd".equals(preferenceDefinition)) {
                    // IQiYi is used only at "hd"; "uhd" always goes through play info.
                    mVideoSource = -2;
                    mIQiYiPlayHelper = new IQiYiPlayHelper(video, mIQiYiPlayStateListener);
                    mIQiYiPlayHelper.requestIQiYiUrl();
                } else {
                    // 请求播放信息
                    reqPlayInfo(video);
                }
            }
        } while (false);
    }

    /**
     * Plays a finished download: cache off since the file is already local, update time refreshed
     * and saved, isOnline false so errors count toward deleting a broken file.
     */
    private void playLocalVideo(VideoDownloadInfo downloadInfo, VideoModel video) {
        mPlayInfo = null;
        mVideoSource = -1;
        addPlayRecordInfo(video, false);
        mCurrentUrl = downloadInfo.getVideo_local_path();
        TrackUtil.trackEvent("localplay", "view");
        mVideoView.disableCache();
        downloadInfo.setUpdateTime(System.currentTimeMillis());
        try {
            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playUri(downloadInfo.getId(), downloadInfo.getName(), downloadInfo.getVideo_local_path(), false);
    }

    //getVideoPathStatus 判断本地下载资源与线上资源的文件名是否不一致
    private boolean getVideoPathStatus(VideoDownloadInfo downloadInfo, VideoModel video) {
        // Compares the last path segments of the downloaded and the current resource: "x/a.mp4"
        // and "y/a.mp4" match (false), "x/a.mp4" and "x/b.mp4" differ (true). Either side empty
        // gives false, so the download is kept.
        String downlaodResource = "";
        String videoResource = "";
        if (downloadInfo != null) {
            downlaodResource = downloadInfo.getResource();
        }

        if (video != null) {
            videoResource = video.getResource();
        }

        if (TextUtils.isEmpty(downlaodResource)) {
            return false;
        }

        if (TextUtils.isEmpty(videoResource)) {
            return false;
        }

        downlaodResource = downlaodResource.substring(downlaodResource.lastIndexOf("/") + 1);
        videoResource = videoResource.substring(videoResource.lastIndexOf("/") + 1);
        return !downlaodResource.equals(videoResource);
    }

    /**
     * Plays online when allowed or forced. On mobile data, the first play of a video without a
     * complete download asks a parent to confirm: confirming plays and turns the question off, and
     * cancelling while still unconfirmed closes the screen. Without online permission and without
     * mobile data this method starts nothing.
     */
    private void playOnlineVideo(final VideoModel video, final String[] uris, final long[] durations, final String title, final int id) {
        if (uris == null || uris.length == 0) {
            return;
        }

        if (Utility.allowDownloadOrPlaySong(mActivity) || forcePlay) {
            playOnline(video, uris, durations, title, id);
        } else {
            if (Network.isMobileConnected(mActivity)) {
                VideoDownloadInfo downloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(id);
                // A finished download whose file still exists needs no confirmation.
                boolean isFirstUseMobile = downloadInfo == null || !downloadInfo.is_finished() || !downloadInfo.isExist();
                if (PlayerHelper.isFirstPlayUseMobileNet && isFirstUseMobile) {
                    UnlockDialog dialog = new UnlockDialog(mActivity, "请确认您是家长", "非 WiFi 播放将产生流量费用！", v -> {
                        PlayerHelper.isFirstPlayUseMobileNet = false;
                        playOnline(video, uris, durations, title, id);
                    }, dialog1 -> {
                        if (PlayerHelper.isFirstPlayUseMobileNet) {
                            finish();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    // The dialog is not shown while the activity is finishing.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        dialog.show();
                    }
                } else {
                    playOnline(video, uris, durations, title, id);
                }
            }
        }
    }

    /**
     * A single URL with cache on and no local proxy goes through the proxy cache (playUrl);
     * several sections, or cache off, are played directly.
     */
    private void playOnline(VideoModel video, String[] uris, long[] durations, String title, int id) {
        mCurrentUrl = uris[0];
        if (uris.length == 1 && enableCache && !ProxyCheckUtil.isLocalProxyExists()) {
            mVideoView.enableCache();
            playUrl(video, id, title, uris[0]);
        } else {
            mVideoView.disableCache();
            playUri(id, title, uris, durations, true);
        }
    }

    private void playUri(final int id, final String title, final String uri, boolean isOnline) {
        // A null path moves on to the next video.
        if (uri == null) {
            playNextVideo(false);
        } else {
            playUri(id, title, new String[]{uri}, new long[]{0}, isOnline);
        }
    }

    /**
     * Sets up the player's listeners for one play and hands it the paths, or casts paths[0] while
     * casting. Completion stores the report and plays next; errors are reported, local ones
     * counted per file, and passed to handlePlayerCacheError; info events drive the loading view
     * and lag reports. With pre-ads enabled the ad is fetched first and the main paths are set
     * when it ends or fails.
     */
    private void playUri(final int song_id, final String song_name, final String[] paths, final long[] durations, boolean isOnlineVideo) {
        preAdTitle.setText("马上要播放的视频是：" + song_name);
        if (mVideoView != null) {

            cancelContentTimer();
            // Integer.MAX_VALUE keeps it ticking until cancelled, once every 200 ms.
            mContentUpdateTimer = new DisposableCountDownTimer(Integer.MAX_VALUE, 200) {
                int currentPos = -1;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (mVideoView != null) {
                        int current = mVideoView.getCurrentPosition();
                        int duration = mVideoView.getDuration();
                        Log.i("VideoPlayerActivityV5", "current:" + current);
                        if (current >= 0) {
                            int c = current / 1000;
                            int d = duration / 1000;
                            EventBus.getDefault().post(new VideoPlayStatusEvent(song_id, song_name, c, d));
                        }
                        if (current >= 0 && mVideoView.isPlaying()) {
                            // The loading view hides once two ticks show 180 to 220 ms of
                            // progress, one tick of real playback: 1000 then 1200 hides it, a
                            // stalled 1000 then 1000 keeps it.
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
                    // Completion closes the report at full length and stores it, with the L3
                    // source set only for this store.
                    if (report != null) {
                        report.setEnd_time(System.currentTimeMillis() / 1000);
                        report.setEnd_position(mVideoView.getDuration());
                        SourceManager.getInstance().getReport().setL3("i_" + report.getVideo_id());
                        Preferences.getPreferences(getApplication()).addPlayReport(report);
                        report = null;
                        SourceManager.getInstance().getReport().setL3(null);
                    }
                    SourceManager.getInstance().getReport().setA(StatisBusiness.AVSwitch.a);
                    // 取消banner广告
                    if (Preferences.getPreferences(mActivity).getAdStartSeconds() >= 0) {
                        // Banner and native ads hide whenever getAdStartSeconds is 0 or more;
                        // setVideoPath and stopPlay run the same block.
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

                    // The poll stops before the final status is posted, so it cannot overwrite it.
                    if (mContentUpdateTimer != null)
                        mContentUpdateTimer.cancel();
                    int c = mVideoView.getCurrentPosition() / 1000;
                    int d = mVideoView.getDuration() / 1000;
                    EventBus.getDefault().post(new VideoPlayStatusEvent(song_id, song_name, c, d));
                    mIsShowLoadingImage = false;

                    stopPlay();

                    // true lets repeat mode play the same video again.
                    playNextVideo(true);
                }
            });

            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(){
                    Log.i("MEDIA_INFO_Buffer", "video.OnPrepared");
                    // A prepared source clears any leftover seek so it cannot carry over to the
                    // next video.
                    mSeekTo=0;
                    if (report != null) {
                        // Load time from playUri, or from the pre-video's end, to prepare; skipped
                        // when not timed.
                        if (videoStartTime > 0) {
                            long current = System.currentTimeMillis();
                            long load = current - videoStartTime;
                            if (load > 0) {
                                PlayReport.Extra extra = new PlayReport.Extra(videoStartTime, 0, load, mCurrentUrl);
                                report.addLoad(extra);
                            }
                        }
                    }
                    // A prepared source ends the failure streak and the watchdog.
                    mErrorPlayCounts = 0;
                    cancelPlayerCheck();
                    videoStartTime = -1;
                    long playCount = Preferences.getPreferences(mActivity).getLocalVideoPlayCount();
                    Preferences.getPreferences(mActivity).setLocalVideoPlayCount(playCount + 1);

                    resetPlayerStates();
                    // Starts after 100 ms. With pre-ads on, a tapped ad keeps the video paused; a
                    // definition switch seeks back to the saved position, starts and shows the
                    // success banner.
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
                    int d = mVideoView.getDuration();
                    if (d > 0) {
                        int c = d / 1000;
                        EventBus.getDefault().post(new VideoPlayStatusEvent(song_id, song_name, 0, c));
                    }

                    // Tells the IQiYi helper the URL worked.
                    if (mVideoSource == -2) {
                        if (mIQiYiPlayHelper != null) {
                            mIQiYiPlayHelper.setPlaySucess();
                        }
                    }
                }
            });

            mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                private void handlerError(int what, int extra, String desc) {
                    // Errors that arrive while finishing are ignored.
                    if (isFinishing()) {
                        return;
                    }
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
                        // Online errors are reported only with a network up; local ones only with
                        // a non-zero code.
                        if (isOnlineVideo && (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) || Utility.isCellOk(BabySongApplicationProxy.getApplication()))) {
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
                    // The second local error for the same video deletes its file, so the next play
                    // streams it again.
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

                    // Then the shared recovery: back to the IQiYi helper, or on to the next video.
                    handlePlayerCacheError();
                }


                @Override
                public boolean onError(int what, int extra, String desc) {
                    handlerError(what, extra, desc);
                    // true marks the error as handled.
                    return true;
                }
            });

            mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                long lagTime = -1;

                @Override
                public boolean onInfo(int what, int extra) {
                    Log.i("MEDIA_INFO_Buffer", "video.onInfo");
                    Log.d("MEDIA_INFO_Buffer", "what->" + what);
                    // 701 and 702 are the player's buffering start and end, 3 the first rendered
                    // frame (the MediaPlayer MEDIA_INFO values).
                    if (what == 701) {//开始缓冲
                        Log.d("MEDIA_INFO_Buffer", "buffer_start" + what);
                        if (!videoChanged) {
                            showLoadingView(true);
                        }
                        // Only the first start of a stall is kept, so a repeated start does not
                        // shorten it.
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
                                // A lag is recorded only if it lasted over 300 ms, not at position
                                // 0, and more than 20 s after the last user seek: a 500 ms stall
                                // at 30 s with no recent seek is recorded.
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

            // Not casting: play locally, with or without a pre-ad.
            if (!isPreparingDLNA && isExitDLNA) {
                if (isOnlineVideo && paths != null && paths.length > 0 && paths[0].startsWith("http")) {
                    TrackUtil.trackEvent("onlineplay", "view");
                }
                Magnet magnet = MagnetUtils.getInstance().getMagnet();
                PreVideo prevideo = magnet == null ? null : magnet.getPrevideo();
                // A magnet with an sid shows the loading view and tracks a pre-ad play.
                if (magnet != null && magnet.getSid() != null) {
                    TrackUtil.trackEvent("video.player", "pre.ad.play");
                    showLoadingView(true);
                }
                if (magnet != null && prevideo != null) {
                    adReport = new PlayReport();
                    adReport.setDuration(prevideo.getDuration());
                    adReport.setEnd_position(0);
                    adReport.setVideo_id(magnet.getId());
                    com.lorvevia.ergedd.util.Log.d("VideoPlayerActivityV5", "prevideo->" + (magnet != null ? magnet.getId() : "") + " " + (prevideo != null ? prevideo.getDuration() : ""));
                }
                videoStartTime = System.currentTimeMillis();
                // The paths are kept in tempPaths because the pre-ad finishes later; an empty
                // title or a timeout plays the main video directly.
                if (isShowPreAd()) {
                    tempPaths = paths;
                    ADUtil.getInstance().fetchPreAD(mActivity, new PreAdInterface() {
                        @Override
                        public void complete(String title, String content, String image) {
                            showLoadingView(false);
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
                // Casting: the first path goes to the renderer on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playDLNA(paths[0]);
                    }
                });

            }


        } else {
            // With no player the next video is tried.
            playNextVideo(false);
        }
    }

    /**
     * Starts a buffer record for the current video and position; errors such as a missing current
     * video are only logged.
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
     * Nulled after sending, so the next buffer start makes a new record.
     */
    public void reportBuffer() {
        StaticsEventUtil.statisBufferInfo(bufferReport, StatisBusiness.Event.video);
        bufferReport = null;
    }

    /**
     * One path plays as a single source; several are sections with their durations.
     */
    private void setVideoPath(String[] paths, long[] durations, PreVideo adPlay) {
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

    /**
     * Plays url through the proxy cache and turns a complete cache into a finished download. An
     * empty url moves on. A NullPointerException while setting up closes the screen; other
     * exceptions are only logged.
     */
    private void playUrl(final VideoModel video, final int songId, final String songName, final String url) {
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
                    if (mIsNetworkDisable && (mVideoCachePercentage > mPlayProgress.getProgress() + 8 || mVideoCachePercentage == 100)) {
                        mPlayPauseImage.setEnabled(true);
                        mIsNetworkDisable = false;
                    }
                    // For download-disabled videos, the time the file first began caching is
                    // stored once under its path in Hawk.
                    if (video.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
                        long sofar = Hawk.get(file.getAbsolutePath(), 0L);
                        if (sofar == 0L) {
                            Hawk.put(file.getAbsolutePath(), System.currentTimeMillis());
                        }
                    }
                }

                @Override
                public void onCacheComplete(File file, String url) {
                    // Partial ".download" files and caches of other URLs are ignored.
                    if(file.getAbsolutePath().endsWith(".download")){
                        return;
                    }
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

                    if (video.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
                        Hawk.put(file.getAbsolutePath(), sofar);
                    }
                    if (!file.exists()) {
                        TrackUtil.trackEvent("proxycache", "move.file.error");
                        return;
                    }
                    // Files under 10 KB (10 240 bytes) are not recorded.
                    if (file.exists() && file.length() < 10 * 1024) {
                        TrackUtil.trackEvent("proxycache", "file.size.error");
                        return;
                    }
                    VideoDownloadInfo info = getDownloadInfo(video);
                    boolean isDownloadedIqiyi = !TextUtils.isEmpty(video.getIqiyiFileid()) && Preferences.getPreferences(mActivity).getEnableIqiyi();
                    // Unless IQiYi is used, a download with another file name is deleted before
                    // the cache takes its place; after a definition switch the earlier download is
                    // deleted too.
                    boolean needDel = !isDownloadedIqiyi && getVideoPathStatus(info, video);
                    if (needDel) {
                        try {
                            FileUtil.deleteFile(info.getVideo_local_path());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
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


                    // The cached file is recorded as a finished download: source 2 for
                    // download-disabled videos, 1 otherwise, with the definition currently in
                    // preferences.
                    VideoDownloadInfo videoDownloadInfo = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(video);
                    videoDownloadInfo.setIs_finished(true);
                    videoDownloadInfo.setVideo_local_path(file.getAbsolutePath());
                    if (video.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
                        videoDownloadInfo.setSource(2);
                    } else {
                        videoDownloadInfo.setSource(1);
                    }
                    if (VideoPlayerActivityV5.this.report != null) {
                        videoDownloadInfo.setReportType("proxycache:" + VideoPlayerActivityV5.this.report.getMark());
                    }
                    videoDownloadInfo.setDefinition(Preferences.getPreferences(VideoPlayerActivityV5.this).getVideoSource());
                    try {
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(videoDownloadInfo);
                        DownloadHelper.updateAlbum(video.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    Log.e("####", "proxyCache error" + throwable.getMessage());
                    if (VideoPlayerActivityV5.this.report != null && (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) || Utility.isCellOk(BabySongApplicationProxy.getApplication()))) {
                        // Proxy errors are reported as "-20000" with a network up, then recovered
                        // like player errors.
                        VideoPlayerActivityV5.this.report.addFail(new PlayReport.Extra(System.currentTimeMillis(), mVideoView.isPlaying()?mVideoView.getCurrentPosition():0, mCurrentUrl, "-20000"));
                        TrackUtil.trackEvent(mVideoView.getPlayerName(), "proxy.error");
                    }
                    handlePlayerCacheError();
                }
            });
            mCurrentUrl = url;
            playUri(songId, songName, url, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides ads, stops the poll, playback and caching, and shows the play icon; runs before every
     * new play.
     */
    private void stopPlay() {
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
     * Returns the first finished download row for the video. A row with an empty path is deleted;
     * one whose file is gone is kept but null is returned. Query errors also return null.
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
     * Starts a new report for model. The previous one is stored first only if it has a video id
     * and no pre-video is playing; otherwise it is replaced without being stored.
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

    /**
     * In multi-window mode playback continues. Otherwise the pause time is kept for onResume, the
     * clock and watchdog stop, and the player pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("VideoPlayerActivityV5", "onPause");
        TrackUtil.onPageEnd(VideoPlayerActivityV5.this, "video.player");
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // In multi-window mode with playback running there is nothing to resume.
            if (this.isInMultiWindowMode()) {
                if (mVideoView != null && mVideoView.isPlaying())
                    return;
            }
        }

        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        // With the screen off nothing resumes.
        if (pm == null || !pm.isScreenOn()) {
            return;
        }
        long background = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getLastGoBackgroundTime();
        // Two hours in the background reset the rest counter: 7 200 000 ms / 1000 / 60 / 60 = 2.
        if (background != 0 && (System.currentTimeMillis() - background) / 1000 / 60/*分钟*/ / 60/* 小时*/ >= 2) {
            RestUtil.getInstance().reset();
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setLastGoBackgroundTime(0L);
        }
        startTimeTimer();
        // A second resume within 1 s is ignored.
        if (System.currentTimeMillis() - resumeTime < 1000) {
            resumeTime = System.currentTimeMillis();
            return;
        }
        resumeTime = System.currentTimeMillis();
        long diffTime = resumeTime - pauseTime;
        pauseTime = -1;
        // No report means nothing has played yet, so play from scratch. A pause longer than five
        // minutes replays the video after 700 ms; a shorter one resumes.
        if (report == null) {
            playCurrentVideo();
        } else {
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
        // forcePlay covers only this screen.
        forcePlay = false;
        super.finish();
        audioHandler.removeMessages(0);
        ProxyCacheUtils.moveCacheFile();
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * Back from the player. A locked screen ignores it and casting opens the exit dialog.
     * Otherwise the report is stored with the furthest position, the ad and buffer reports sent,
     * ads destroyed, and a start with a source extra goes to MainActivity instead of the previous
     * screen.
     */
    public void doOnBackPressed() {
        if (mIsLock) {
            return;
        }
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
                if (mVideoView.getDuration() > 0) {
                    // Keeps the larger of the stored and current positions.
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
        if (!TextUtils.isEmpty(mExternalSource)) {
            MainActivity.startForRouters(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Writes the measured screen size back with width and height swapped.
        AutoSizeConfig.getInstance().setScreenWidth(mScreenHeight);
        AutoSizeConfig.getInstance().setScreenHeight(mScreenWidth);
        Log.e("VideoPlayerActivityV5", "onDestroy");
        unRegister();
        cancelControllerTimer();
        cancelContentTimer();
        // Stores the current video as the latest one.
        savePlayInformationToDB();

        try {
            // DLNA cleanup runs only when DLNA was set up; errors are logged.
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

    /**
     * Shows the network type. On mobile data with the current video not downloaded and Wi-Fi-only
     * set, playback pauses and a dialog offers the settings; both buttons close the player.
     * forcePlay skips the dialog.
     */
    private void updateNetStatus() {
        if (mNetStatus == null) {
            return;
        }

        if (Utility.isWifiOk(mActivity)) {
            mNetStatus.setText("Wi-Fi");
        } else if (Utility.isCellOk(mActivity)) {
            mNetStatus.setText("3G/4G");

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

    /**
     * Hides all controls and scales the video, ad, lock and loading views back to full size, over
     * 500 ms or at once when originalScreen is false. isFullScreen becomes true, and a locked
     * video switches to the big overlay.
     */
    private void hideAllControllerView(boolean originalScreen) {
        isFullScreen = true;

        if (mCurrentVideo != null && mCurrentVideo.isLock()) {
            videoLockSamllLayout.setVisibility(View.GONE);
            videoLockBigLayout.setVisibility(View.VISIBLE);
        }

        mRecommendListContainer.setVisibility(View.GONE);
        mTopBar.setVisibility(View.GONE);
        mRvVideoList.setVisibility(View.GONE);
        mLockImage.setVisibility(View.GONE);
        mLockText.setVisibility(View.GONE);
        mUnlockImage.setVisibility(View.GONE);
        mLockBackground.setVisibility(View.GONE);
        controllerBar.setVisibility(View.GONE);
        videoBorder.setVisibility(View.GONE);
        shareLayer.setVisibility(View.GONE);
        qualitySelectorView.setVisibility(View.GONE);
        mShareImage.setVisibility(View.GONE);

        if (isSupportDLNA) {
            mDlnaIV.setVisibility(View.GONE);
        }

        quality.setVisibility(View.GONE);
        definitionLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(clarityLayout.getLayoutParams());
        layoutParams.setMargins(0, 0, 0, Utility.dp2px(50));
        clarityLayout.setLayoutParams(layoutParams);
        PropertyValuesHolder originalX = PropertyValuesHolder.ofFloat("scaleX", mScaleX, 1.f, 1.f);
        PropertyValuesHolder originalY = PropertyValuesHolder.ofFloat("scaleY", mScaleY, 1.f, 1.f);
        PropertyValuesHolder originalLoadingX = PropertyValuesHolder.ofFloat("scaleX", mLoadingScaleX, 1.f, 1.f);
        PropertyValuesHolder originalLoadingY = PropertyValuesHolder.ofFloat("scaleY", mLoadingScaleY, 1.f, 1.f);

        if (originalScreen) {
            ObjectAnimator.ofPropertyValuesHolder(mVideoviewInfoContainer, originalX, originalY).setDuration(500).start();
            ObjectAnimator.ofPropertyValuesHolder(adInfoContainer, originalX, originalY).setDuration(500).start();
            ObjectAnimator.ofPropertyValuesHolder(videoLockBigLayout, originalX, originalY).setDuration(500).start();
            ObjectAnimator.ofPropertyValuesHolder(mLoadingView, originalLoadingX, originalLoadingY).setDuration(500).start();

        } else {
            ObjectAnimator.ofPropertyValuesHolder(mVideoviewInfoContainer, originalX, originalY).setDuration(0).start();
            ObjectAnimator.ofPropertyValuesHolder(adInfoContainer, originalX, originalY).setDuration(0).start();
            ObjectAnimator.ofPropertyValuesHolder(videoLockBigLayout, originalX, originalY).setDuration(0).start();
            ObjectAnimator.ofPropertyValuesHolder(mLoadingView, originalLoadingX, originalLoadingY).setDuration(0).start();
        }
    }

    /**
     * While casting, taps on the video do nothing and the DLNA panel replaces the menu.
     */
    private void showDlnaLayout() {

        cancelControllerTimer();
        mVideoViewTouchView.setClickable(false);
        mDlnaContainerLL.setVisibility(View.VISIBLE);
        controllerBar.setBackgroundColor(0xFF01091C);
        mMenuRL.setVisibility(View.INVISIBLE);
        showLoadingView(false);
    }

    public void hideDlnaLayout() {
        mVideoViewTouchView.setClickable(true);
        mDlnaContainerLL.setVisibility(View.GONE);
        controllerBar.setBackgroundResource(R.drawable.bg_controller);
        mMenuRL.setVisibility(View.VISIBLE);
        mPopLayout.clearSelected();
    }

    /**
     * Shrinks the video, ad and lock views to mScaleX and mScaleY over 500 ms and shows the
     * controls only when that animation ends. The controller bar stays hidden while an ad plays,
     * and the DLNA icon appears only after the pre-video.
     */
    private void showControllerView() {
        isFullScreen = false;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(clarityLayout.getLayoutParams());
        layoutParams.setMargins(0, 0, 0, Utility.dp2px(0));
        clarityLayout.setLayoutParams(layoutParams);
        PropertyValuesHolder valuesLoadingX = PropertyValuesHolder.ofFloat("scaleX", 1.f, mLoadingScaleX);
        PropertyValuesHolder valuesLoadingY = PropertyValuesHolder.ofFloat("scaleY", 1.f, mLoadingScaleY);
        ObjectAnimator.ofPropertyValuesHolder(mLoadingView, valuesLoadingX, valuesLoadingY)
                .setDuration(500).start();

        PropertyValuesHolder valuesX = PropertyValuesHolder.ofFloat("scaleX", 1.f, mScaleX);
        PropertyValuesHolder valuesY = PropertyValuesHolder.ofFloat("scaleY", 1.f, mScaleY);
        ObjectAnimator animVideoContiner = ObjectAnimator.ofPropertyValuesHolder(mVideoviewInfoContainer, valuesX, valuesY).
                setDuration(500);
        ObjectAnimator.ofPropertyValuesHolder(adInfoContainer, valuesX, valuesY).setDuration(500).start();
        ObjectAnimator.ofPropertyValuesHolder(videoLockBigLayout, valuesX, valuesY).setDuration(500).start();


        animVideoContiner.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {

                    if (mCurrentVideo != null && mCurrentVideo.isLock()) {
                        videoLockBigLayout.setVisibility(View.GONE);
                        videoLockSamllLayout.setVisibility(View.VISIBLE);
                    }

                    mTopBar.setVisibility(View.VISIBLE);
                    mRvVideoList.setVisibility(View.VISIBLE);
                    if (!mVideoView.isAdPlaying()) {
                        controllerBar.setVisibility(View.VISIBLE);
                    }

                    mLockImage.setVisibility(View.VISIBLE);
                    mLockImage.setImageResource(mIsLock ? R.drawable.icon_player_lock_new : R.drawable.icon_player_unlock_new);

                    videoBorder.setVisibility(View.VISIBLE);
                    mRecommendListContainer.setVisibility(View.VISIBLE);
                    quality.setVisibility(View.VISIBLE);
                    mShareImage.setVisibility(View.GONE);

                    if (isMagnetFinished && isSupportDLNA) {
                        mDlnaIV.setVisibility(View.VISIBLE);
                    }

                    ObjectAnimator.ofFloat(mTopBar, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(mRvVideoList, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(controllerBar, "alpha", 0, 1).setDuration(500).start();
                    ObjectAnimator.ofFloat(mLockImage, "alpha", 0, 1).setDuration(500).start();
                    if (mCurrentVideo == null || !mCurrentVideo.isLock()) {
                        ObjectAnimator.ofFloat(videoBorder, "alpha", 0, 1).setDuration(500).start();
                    }
                    ObjectAnimator.ofFloat(mShareImage, "alpha", 0, 1).setDuration(500).start();

                    if (isSupportDLNA) {
                        ObjectAnimator.ofFloat(mDlnaIV, "alpha", 0, 1).setDuration(500).start();
                    }

                    ObjectAnimator.ofFloat(quality, "alpha", 0, 1).setDuration(500).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animVideoContiner.start();
    }

    /**
     * Computes the windowed layout once after layout. Example with a 1920×1080 root, taking 20 dp
     * as 40 px and 180 dp as 360 px: PLAYER_WIDTH 1920-40-360 = 1520, scale 1520/1920 ≈ 0.79,
     * containerWidth 1080×870/480 = 1957, scaled width 1520×1957/1920 = 1549, offsetX
     * 40-(1549-1520)/2 = 26.
     */
    private void initScaleFactor() throws ArithmeticException {
        if (scaleFlag) {
            return;
        }
        int mWidth = mRoot.getWidth();
        int mHeight = mRoot.getHeight();

        int designHeightVideoContainer = 870;
        int designWidthVideoContainer = 480;

        // 按 870:480 比例、以根布局高度计算的视频容器宽度
        int videoContainerWidth = mHeight * designHeightVideoContainer / designWidthVideoContainer;
        // containerWidth is the video width at full root height with the 870:480 ratio.
        PLAYER_WIDTH = mWidth - Utility.dp2px(true, 20) - Utility.dp2px(true, 180);
        PLAYER_HEIGHT = PLAYER_WIDTH * designWidthVideoContainer / designHeightVideoContainer;
        mScaleX = mScaleY = (PLAYER_WIDTH * 1.f / mWidth);
        int playerWidthAfterScale = PLAYER_WIDTH * videoContainerWidth / mWidth;
        int offsetX;
        if (playerWidthAfterScale < PLAYER_WIDTH) {
            offsetX = Utility.dp2px(true, 20) + (PLAYER_WIDTH - playerWidthAfterScale) / 2;
        } else {
            offsetX = Utility.dp2px(true, 20) - (playerWidthAfterScale - PLAYER_WIDTH) / 2;
        }

        mLoadingScaleX = playerWidthAfterScale * 1.f / mWidth;
        mLoadingScaleY = ((int) (mHeight * mScaleY)) * 1.f / mHeight;

        if (mScaleX != 0f && !initScaleFlag) {
            initScaleFlag = true;

            RelativeLayout.LayoutParams layoutParamsControllerBar = (RelativeLayout.LayoutParams) controllerBar.getLayoutParams();
            // The bar's bottom edge meets the scaled video's bottom edge: in the example 150 + 855
            // - 120 = 885 px.
            int dp = Utility.dp2px(true, 75) + (int) (mHeight * mScaleY) - Utility.dp2px(true, 60);
            layoutParamsControllerBar.topMargin = dp;
            layoutParamsControllerBar.width = playerWidthAfterScale + Utility.dp2px(true, 0);
            layoutParamsControllerBar.height = Utility.dp2px(true, 60);
            layoutParamsControllerBar.leftMargin = offsetX;

            if (isSupportDLNA) {
                RelativeLayout.LayoutParams layoutParamsDLNA = (RelativeLayout.LayoutParams) mDlnaContainerLL.getLayoutParams();
                layoutParamsDLNA.width = (int) (mWidth * mScaleX) + Utility.dp2px(true, 18) - Utility.dp2px(true, 10);
                layoutParamsDLNA.leftMargin = Utility.dp2px(true, 25);
                layoutParamsDLNA.topMargin = Utility.dp2px(true, 65);
                mDlnaContainerLL.setLayoutParams(layoutParamsDLNA);
            }

            // The pivot puts the scaled view's top-left at 20 dp, 75 dp: with pivot p and scale s,
            // 0 maps to p(1-s), so p = 40/(1-0.79) ≈ 192 lands it at 40.
            float pivotY = Utility.dp2px(true, 75) / (1f - mScaleY);
            float pivotX = Utility.dp2px(true, 20) / (1f - mScaleX);
            mVideoviewInfoContainer.setPivotY(pivotY);
            mVideoviewInfoContainer.setPivotX(pivotX);
            mVideoviewInfoContainer.setScaleY(mScaleY);
            mVideoviewInfoContainer.setScaleX(mScaleX);

            // Padding on each side is half the difference between the root width and
            // containerWidth.
            adInfoContainer.setPadding((mWidth - videoContainerWidth) / 2, 0, (mWidth - videoContainerWidth) / 2, 0);
            adInfoContainer.setPivotY(pivotY);
            adInfoContainer.setPivotX(pivotX);
            adInfoContainer.setScaleY(mScaleY);
            adInfoContainer.setScaleX(mScaleX);

            float pivotY1 = Utility.dp2px(true, 75) / (1f - mLoadingScaleY);
            float pivotX1 = offsetX / (1f - mLoadingScaleX);

            mLoadingView.setPadding((mWidth - videoContainerWidth) / 2, 0, (mWidth - videoContainerWidth) / 2, 0);
            mLoadingView.setPivotY(pivotY1);
            mLoadingView.setPivotX(pivotX1);
            mLoadingView.setScaleY(mLoadingScaleY);
            mLoadingView.setScaleX(mLoadingScaleX);

            RelativeLayout.LayoutParams layoutParamsVideoBorder = (RelativeLayout.LayoutParams) videoBorder.getLayoutParams();
            layoutParamsVideoBorder.width = playerWidthAfterScale + Utility.dp2px(true, 7);
            layoutParamsVideoBorder.height = (int) (mHeight * mScaleY) + Utility.dp2px(true, 7);
            layoutParamsVideoBorder.topMargin = Utility.dp2px(true, 75) - Utility.dp2px(true, 3);
            layoutParamsVideoBorder.leftMargin = offsetX - Utility.dp2px(true, 3);

            RelativeLayout.LayoutParams layoutParamsNetStatus = (RelativeLayout.LayoutParams) mNetStatus.getLayoutParams();
            layoutParamsNetStatus.rightMargin = (mWidth - videoContainerWidth) / 2 + Utility.dp2px(true, 10);
        }

        mVideoListAdapter.notifyDataSetChanged();

        scaleFlag = true;

        // Entering full screen hides the controls at once; otherwise they hide after 10 s.
        if (enterWithFullScreen) {
            hideAllControllerView(false);
        } else {
            startTimerToHideControl(true);
        }
    }

    /**
     * Loads album pages as the list scrolls. Near the end, scrolling down, with more to load, the
     * next 20 are appended: 40 items with item 35 visible load from 40, and a page under 20 marks
     * the end. Otherwise, if the first visible item is a fake entry, its page is loaded over it:
     * item 53 loads 40..59.
     */
    private void handlerListScroll(int dy) {
        if (mVideoListAdapter.getItemCount() == 0) return;
        int lastItemPosition = mVideoListLayoutManager.findLastVisibleItemPosition();
        int firstItemPosition = mVideoListLayoutManager.findFirstVisibleItemPosition();
        int totalItemCount = mVideoListLayoutManager.getItemCount();

        if (!inLoadingMore & mAlbum != null) {
            if (!isReachEnd && lastItemPosition >= totalItemCount - 5 && dy > 0) {
                // 滚动到最后，并且开始加载数据
                inLoadingMore = true;
                PlayerListHelper.getInstance().loadVideoDatas(mVideoListAdapter.getItemCount(), 20, mAlbum.getId(), list -> {
                    inLoadingMore = false;
                    if (list == null || list.isEmpty() || list.size() < 20) {
                        isReachEnd = true;
                    }

                    if (list != null && !list.isEmpty()) {
                        mVideoListAdapter.addDataListNoNotify(list);
                        notifyData();
                    }
                });
            } else if (firstItemPosition > 0) {
                // 第一个显示的元素不是初始化元素
                if (firstItemPosition < mVideos.size()) {
                    // 在列表范围内
                    if (mVideos.get(firstItemPosition).isFakeData()) {
                        // 这个位置需要加载数据
                        int offset = (firstItemPosition / 20) * 20;
                        inLoadingMore = true;
                        PlayerListHelper.getInstance().loadVideoDatas(offset, 20, mAlbum.getId(), list -> {
                            inLoadingMore = false;
                            if (list != null && !list.isEmpty()) {
                                try {
                                    for (int i = 0; i < list.size(); i++) {
                                        mVideos.set(offset + i, list.get(i));
                                    }
                                    mVideoListAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        });
                    }
                }
            }
        }
    }

    // 40 秒后发出播放检查消息
    private void playerCheckerStart() {
        // A new start replaces any pending check.
        checkPlayerHandler.removeMessages(0);
        checkPlayerHandler.sendEmptyMessageDelayed(0, 40 * 1000);
    }

    private void cancelPlayerCheck() {
        checkPlayerHandler.removeMessages(0);
    }

    /**
     * IQiYi plays go back to the helper after the retries are reset, and the source returns to -3.
     * Other failures count: under five, the next video is tried after the current callback
     * returns; the fifth closes the screen.
     */
    private void handlePlayerCacheError() {
        // -2：爱奇艺来源，-3：默认来源
        if (mVideoSource == -2 && mIQiYiPlayHelper != null) {
            mVideoView.resetRetry();

            mVideoView.post(() -> {
                mIQiYiPlayHelper.setPlayError();
                mVideoSource = -3;
            });
        } else {
            mErrorPlayCounts++;
            if (mErrorPlayCounts < 5) {
                mVideoView.post(() -> playNextVideo(false));
            } else {
                finish();
            }
        }
    }

    private void startTimeTimer() {
        // Updates every second; Integer.MAX_VALUE keeps it running until endTimeTimer.
        mTimeTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String format = sdf.format(new Date());
                mTime.setText(format);
            }

            @Override
            public void onFinish() {

            }
        };
        mTimeTimer.start();
    }

    private void endTimeTimer() {
        if (mTimeTimer != null) {
            mTimeTimer.cancel();
            mTimeTimer = null;
        }
    }

    /**
     * Entering multi-window hides the controls; leaving it calls onPause directly.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mTopBar != null && mTopBar.isShown() && isInMultiWindowMode) {
            hideAllControllerView(true);
        }
        if (!isInMultiWindowMode) {
            this.onPause();
        }
    }

    /**
     * The position is taken before the restart; handlerPlayInfo reads mSeekTo when the play-info
     * answer arrives.
     */
    public void onEventMainThread(QualityEvent event) {
        int curPosition = mVideoView != null ? mVideoView.getCurrentPosition() : 0;
        playCurrentVideo();
        if (curPosition != 0) {
            mSeekTo = curPosition;
        }

        String selectedQuality = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getQuality();
        if ("hd".equals(selectedQuality)) {
            quality.setImageResource(R.drawable.icon_quality_hd);
        } else if ("uhd".equals(selectedQuality)) {
            quality.setImageResource(R.drawable.icon_quality_uhd);
        }
    }

    /**
     * Quality applies only to the three albums with a valid privilege; otherwise "hd".
     */
    private String getSelectedQuality() {
        if (mAlbum == null) {
            return "hd";
        }

        if (PrivilegeUtil.isExpire("KEY_PONY")) {
            return "hd";
        }

        if (mAlbum.getId() == 149 || mAlbum.getId() == 158 || mAlbum.getId() == 159) {
            return Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getQuality();
        }

        return "hd";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the stream by one step, clamped to 0..max, with no system sound, and
        // show the overlay for five seconds. Without an AudioManager the key goes to the system.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int index = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index < 0 ? 0 : index, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                audioSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                audioContainer.setVisibility(View.VISIBLE);
                hideAudioContainer();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int index = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (index > max ? max : index), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

                audioSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                audioContainer.setVisibility(View.VISIBLE);
                hideAudioContainer();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideAudioContainer() {
        audioHandler.removeMessages(101);
        audioHandler.sendEmptyMessageDelayed(101, 1000 * 5L);
    }

    /**
     * Turns play-info sections into parallel path and duration arrays, plays them online, then
     * applies a pending seek once. Nothing happens without a current video.
     */
    private void handlerPlayInfo(PlayInfo playInfo) {
        if (mCurrentVideo == null) {
            return;
        }

        String[] videoPaths = new String[playInfo.getSections().length];
        long[] durations = new long[playInfo.getSections().length];
        for (int i = 0; i < playInfo.getSections().length; i++) {
            videoPaths[i] = playInfo.getSections()[i].getUrl();
            durations[i] = playInfo.getSections()[i].getDuration();
        }

        Runnable run = () -> {
            playOnlineVideo(mCurrentVideo, videoPaths, durations, mCurrentVideo.getName(), mCurrentVideo.getId());
            if (mSeekTo != 0) {
                mVideoView.seekTo(mSeekTo);
            }
            mSeekTo = 0;
        };
        run.run();
    }

    /**
     * Resets the time text, bar and loading flag; starts the poll only if it is not running, so
     * the pre-video and main prepare share one.
     */
    final void resetPlayerStates() {
        // Reset time
        String zero = String.format("%02d:%02d", 0, 0);
        mVideoCurrentTime.setText(zero);
        // Reset state
        mIsShowLoadingImage = false;

        // Reset progress bar
        mPlayProgress.setProgress(0);

        if (mContentUpdateTimer != null && !mContentUpdateTimer.isRunning()) {
            mContentUpdateTimer.start();
        }
    }

    /**
     * Cache off while casting; playUri checks isPreparingDLNA.
     */
    private void prepareDLNA() {
        mVideoView.disableCache();
        isPreparingDLNA = true;
    }

    /**
     * The old ads go before ADUtil adds new ones to the same containers.
     */
    final void switchAD() {
        destoryAd();
        ADUtil.getInstance().addADs(this, bannerAdContainer, bannerAdContainerDeputy, bannerAdContainerThird, nativeAD1, nativeAD2, customAdView);
    }

    // ab test 区分下渠道，如果包含 1 的话则开启 pre 广告
    private boolean isShowPreAd() {
        // Pre-ads run only when both flags are "1", the saved channel equals ChannelUtil's
        // channel, and that channel plus "_1" equals the SP channel: for channel X, abSP must be
        // "X_1".
        String abTest = Preferences.getPreferences(getApplicationContext()).getABTest();
        String abVideoPreShow = Preferences.getPreferences(getApplicationContext()).getABVideoPreShow();
        String abSP = ChannelUtil.getChannelBySPForAB(getApplicationContext());
        String ab = ChannelUtil.getChannel();
        String channel = Preferences.getPreferences(getApplicationContext()).getABChannel();
        if ("1".equals(abTest) && "1".equals(abVideoPreShow) && (channel + "_1").equals(abSP) && channel.equals(ab)) {
            return true;
        }
        return false;
    }

    /**
     * playUri's pre-ad callback passes its title, content and image strings as finalImage,
     * baiduLogo and logo. An empty first value plays the main video; otherwise the ad shows in the
     * full or small layout by isFullScreen and a 5.1 s countdown starts.
     */
    public void updateView(String finalImage, String baiduLogo, String logo, long[] durations, PreVideo preVideo) {
        if (TextUtils.isEmpty(finalImage)) {
            setVideoPath(tempPaths, durations, preVideo);
            return;
        }
        if (isFullScreen) {
            preAdFullScreenLayout.setVisibility(View.VISIBLE);
            adInfoContainer.setVisibility(View.GONE);
            TrackUtil.trackEvent("video.pre", "baidu.ad.full.show");
            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vp1, StatisBusiness.Event.v, StatisBusiness.Action.v);
            ImageDisplayer.displayImage(finalImage, preAdFullScreenContainer);
            ImageDisplayer.displayImage(baiduLogo, preAdFullBaiduLogo);
            ImageDisplayer.displayImage(logo, preAdFullLogo);
            ADUtil.getInstance().setNativeRecord(preAdFullScreenContainer);
            preAdFullScreenContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ADUtil.getInstance().setNativeAdClick(view);
                    isClickedAd = true;
                    // 点击打点
                    TrackUtil.trackEvent("video.pre", "baidu.ad.full.click");
                    StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vp1, StatisBusiness.Event.c, StatisBusiness.Action.c);
                }
            });
        } else {
            preAdFullScreenLayout.setVisibility(View.GONE);
            adInfoContainer.setVisibility(View.VISIBLE);
            TrackUtil.trackEvent("video.pre", "baidu.ad.show");
            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vp1, StatisBusiness.Event.v, StatisBusiness.Action.v);
            ImageDisplayer.displayImage(finalImage, preAdContainer);
            ImageDisplayer.displayImage(baiduLogo, preAdBaiduLogo);
            ImageDisplayer.displayImage(logo, preAdLogo);
            ADUtil.getInstance().setNativeRecord(preAdContainer);
            preAdContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ADUtil.getInstance().setNativeAdClick(view);
                    isClickedAd = true;
                    // 点击打点
                    TrackUtil.trackEvent("video.pre", "baidu.ad.click");
                    StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vp1, StatisBusiness.Event.c, StatisBusiness.Action.c);
                }
            });
        }

        startTimer(durations, preVideo);

    }

    private void startTimer(long[] durations, PreVideo preVideo) {
        // Shows the seconds left, starting at 5; when it finishes the ad hides and the main video
        // plays from tempPaths.
        mTimer = new CountDownTimer(5100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFullScreen) {
                    preAdCountDown.setText(String.valueOf(millisUntilFinished / 1000));
                } else {
                    adCountDown.setText(String.valueOf(millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                cancelTimer();
                preAdFullScreenLayout.setVisibility(View.GONE);
                adInfoContainer.setVisibility(View.GONE);
                ADUtil.getInstance().destroyPreAd();
                setVideoPath(tempPaths, durations, preVideo);
            }
        };
        mTimer.start();
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Marks the bracketed type: in "正在为您切换【高清】…" characters 6 to 9 are 【高清】, so the span is 6..10.
     */
    private void definitionWarn(String definition) {
        String type;
        if ("uhd".equals(definition)) {
            type = "高清";
        } else {
            type = "标清";
        }
        String warn = "正在为您切换【" + type + "】清晰度，请稍后...";
        SpannableStringBuilder builder = new SpannableStringBuilder(warn);
        ForegroundColorSpan blackColor = new ForegroundColorSpan(getResources().getColor(R.color.color_action_bar_text));
        builder.setSpan(blackColor, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clarityWarn.setText(builder);
        clarityWarn.setVisibility(View.VISIBLE);
    }

    /**
     * Same styling after a switch, with 【 at index 8, so 8..12; the banner hides after 3 s.
     */
    private void definitionChanged() {
        String type = "";
        if ("uhd".equals(Preferences.getPreferences(this).getVideoSource())) {
            type = "高清";
        } else {
            type = "标清";
        }
        String warn = "已成功为您切换成【" + type + "】清晰度";
        SpannableStringBuilder builder = new SpannableStringBuilder(warn);
        ForegroundColorSpan blackColor = new ForegroundColorSpan(getResources().getColor(R.color.color_action_bar_text));
        builder.setSpan(blackColor, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clarityWarn.setText(builder);
        clarityWarn.setVisibility(View.VISIBLE);

        countDownTimer = new CountDownTimer(3 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                clarityWarn.setVisibility(View.GONE);
                cancelCountDownTimer();
            }
        };

        countDownTimer.start();
    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * After a payment the user is refreshed and the ads removed.
     */
    public void onEventMainThread(WXPayEvent event) {
        requestUserInfo();

        destoryAd();
    }

    /**
     * A VIP login removes the ads.
     */
    public void onEventMainThread(PayPageLoginSuccessEvent event) {
        User user = event.getUser();
        String isVip = "0";
        if (user != null) {
            isVip = user.getIs_vip();
        }
        if ("1".equals(isVip)) {
            destoryAd();
        }
    }

    /**
     * Destroys ADUtil's current, pre and title ads and hides every ad view.
     */
    private void destoryAd() {
        ADUtil.getInstance().destroyCurrent();

        ADUtil.getInstance().destroyPreAd();

        ADUtil.getInstance().destroyTitleBanner();

        customAdView.setVisibility(View.GONE);
        customAdClose.setVisibility(View.GONE);

        bannerAdContainer.setVisibility(View.GONE);
        bannerAdClose.setVisibility(View.GONE);

        bannerAdContainerDeputy.setVisibility(View.GONE);
        bannerAdContainerThird.setVisibility(View.GONE);

        nativeAD1.setVisibility(View.GONE);
        nativeAD2.setVisibility(View.GONE);
        nativeAdClose.setVisibility(View.GONE);
    }

    /**
     * Refreshes the user; a failure logs out.
     */
    private void requestUserInfo() {
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {
                // 保存登录渠道到 sp
                Preferences.getPreferences(BabySongApplicationProxy.getApplication())
                    .saveLatestLoginChannel("微信");
                User.setCurrent(user);
            }

            @Override
            public void onFailed(ApiErrorMessage error) {
                User.logout();
            }
        });
    }

    /**
     * An unlock changes the rule status, so locks are recomputed before the current video plays
     * again.
     */
    public void onEventMainThread(UnlockSuccessEvent event) {
        notifyData();
        // 统一播放
        playCurrentVideo();
    }

    /**
     * Decides whether to rebuild ads for this play. Without an album only video entries are
     * checked, and ads switch only when isEnterAlbum is set. With an album, a match on either, or
     * ADUtil's limit, switches them.
     */
    private void setVideoBannerInfo(int videoId, int albumId) {
        if (albumId == -1) {
            getVideoBannerStatus(videoId);
            if (isEnterAlbum) {
                switchAD();
            }
            return;
        }
        boolean isNeedSwitch1 = getAlbumBannerStatus(albumId);
        boolean isNeedSwitch2 = getVideoBannerStatus(videoId);
        if ((isNeedSwitch1 || isNeedSwitch2)) {
            switchAD();
        } else {
            if (ADUtil.getInstance().isReachLimit()) {
                switchAD();
            }
        }

    }

    // 设置视频广告
    private boolean getVideoBannerStatus(int videoId) {
        // The first entry listing videoId as text sets ADUtil's ad ids and isVideoBannerConfiged.
        boolean isNeedSwitchADAlbum = false;
        List<BabyBannerVideoData> videoDataList = new ArrayList<>();
        videoDataList = Preferences.getPreferences(this).getErgeBannerVideoData();
        if (videoDataList == null) {
            return false;
        }

        for (BabyBannerVideoData data : videoDataList) {
            List<String> videoIds = new ArrayList<>();
            if (data != null) {
                videoIds = data.getVideo_id();
            }
            if (videoIds == null) {
                continue;
            }

            if (videoIds.contains(String.valueOf(videoId))) {
                // 需要切换广告
                isNeedSwitchADAlbum = true;
                ADUtil.getInstance().setAdSid(data.getBaidu_appsid());
                ADUtil.getInstance().setAdBannerId(data.getBaidu_bannerid());
                ADUtil.getInstance().setAd2Sid(data.getBaidu1_appsid());
                ADUtil.getInstance().setAd2BannerId(data.getBaidu1_bannerid());
                isVideoBannerConfiged = true;
                break;
            }
        }
        return isNeedSwitchADAlbum;
    }

    final boolean getAlbumBannerStatus(int albumId) {
        // Same for the album; -1 or no data gives false.
        boolean isNeedSwitchADAlbum = false;
        if (albumId == -1) {
            return false;
        }
        List<BabyBannerAlbumData> albumDataList = new ArrayList<>();
        albumDataList = Preferences.getPreferences(this).getErgeBannerAlbumData();
        if (albumDataList == null) {
            return false;
        }

        for (BabyBannerAlbumData data : albumDataList) {
            List<String> albumIds = new ArrayList<>();
            if (data != null) {
                albumIds = data.getAlbum_id();
            }
            if (albumIds == null) {
                continue;
            }

            if (albumIds.contains(String.valueOf(albumId))) {
                // 需要切换广告
                isNeedSwitchADAlbum = true;
                ADUtil.getInstance().setAdSid(data.getBaidu_appsid());
                ADUtil.getInstance().setAdBannerId(data.getBaidu_bannerid());
                ADUtil.getInstance().setAd2Sid(data.getBaidu1_appsid());
                ADUtil.getInstance().setAd2BannerId(data.getBaidu1_bannerid());
                break;
            }
        }
        return isNeedSwitchADAlbum;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QQClient.getInstance().onActivityResult(requestCode, resultCode, data);
        // Request 102 with RESULT_OK and payResult true refreshes the user and drops the ads.
        if (requestCode == 102) {
            if (RESULT_OK == resultCode) {// 支付成功
                if (data == null) {
                    return;
                }
                boolean payResult = data.getBooleanExtra("payResult", false);
                if (payResult) {
                    requestUserInfo();
                    destoryAd();
                }
            }
        }
    }

    /**
     * Clears animations on every ad view.
     */
    private void clearAdAnimation() {
        if (customAdView != null) {
            customAdView.clearAnimation();
        }
        if (customAdClose != null) {
            customAdClose.clearAnimation();
        }
        if (bannerAdContainer != null) {
            bannerAdContainer.clearAnimation();
        }
        if (bannerAdClose != null) {
            bannerAdClose.clearAnimation();
        }
        if (bannerAdContainerDeputy != null) {
            bannerAdContainerDeputy.clearAnimation();
        }
        if (bannerAdContainerThird != null) {
            bannerAdContainerThird.clearAnimation();
        }

        if (nativeAD1 != null) {
            nativeAD1.clearAnimation();
        }
        if (nativeAD2 != null) {
            nativeAD2.clearAnimation();
        }
        if (nativeAdClose != null) {
            nativeAdClose.clearAnimation();
        }

        ADUtil.getInstance().clearAdViewAnimation();
    }

    /**
     * vipGuide names the entry point passed to the pay page.
     */
    private void enterPayActivity(String vipGuide) {
        // The pay page reads the server time from the user itself.
        PayActivity.start(mActivity, 0, vipGuide);
    }

    private void startSwitchAD() {
    }

    /**
     * Handles DLNAHelper state messages: 161 play, 162 pause, 163 stop, 164 connecting, 165 error,
     * 166 position.
     */
    private final class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Play on the renderer: state 1, close the picker, show the panel and start the
                // timer.
                case 161:
                    Log.e("VideoPlayerActivityV5", "Execute PLAY_ACTION");
                    // 播放
                    mDLNAHelper.setCurrentState(1);

                    // to cancel popupwindow
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }

                    showDlnaLayout();
                    mPlayPauseImage.setImageResource(R.drawable.player_icon_pause_new);
                    Log.e("VideoPlayerActivityV5", "PLAY_ACTION, mCurProgress: " + mCurProgress);
                    startDlnaProgressTimer();
                    break;
                case 162:
                    // State 2: the timer is removed and the position stored.
                    Log.e("VideoPlayerActivityV5", "Execute PAUSE_ACTION");
                    // 暂停
                    mDLNAHelper.setCurrentState(2);

                    mPlayPauseImage.setImageResource(R.drawable.player_icon_play_new);
                    Log.e("VideoPlayerActivityV5", "PAUSE_ACTION, 进度条: " + mPlayProgress.getProgress() + ", mCurProgress: " + mCurProgress);
                    removeDlnaProgressTimer();
                    break;
                case 163:
                    Log.e("VideoPlayerActivityV5", "Execute STOP_ACTION");

                    // 设置播放状态
                    mDLNAHelper.setCurrentState(3);

                    // 播放结束
                    if (mPlayProgress.getProgress() < 96) {
                        // A stop below 96% is not an end, so nothing advances. At 96% or more,
                        // mode 12 plays the next video, 13 replays this one, and any other mode
                        // stops.
                        return;
                    }
                    mPlayProgress.setProgress(0);
                    mCurProgress = 0;

                    isClickItemChangeVideo = false;

                    switch (mVideoPlayMode) {
                        case 12:
                            playNextVideo(true);
                            break;
                        case 13:
                            playVideo(mCurrentVideo);
                            break;
                        default:
                            break;
                    }

                    break;
                case 164:
                    Log.e("VideoPlayerActivityV5", "Execute TRANSITIONING_ACTION");
                    ToastUtils.showShort("正在连接");
                    break;
                case 165:
                    Log.e("VideoPlayerActivityV5", "Execute ERROR_ACTION");
                    ToastUtils.showShort("投放失败");
                    // Error: toast, then stop the renderer.
                    mDLNAHelper.stop(new ControlCallback() {
                        @Override
                        public void success(IResponse response) {
                            Log.e("VideoPlayerActivityV5", "投放失败，停止投放成功");
                        }

                        @Override
                        public void fail(IResponse response) {
                            Log.e("VideoPlayerActivityV5", "投放失败，停止投放失败");
                        }
                    });
                    break;
                case 166:
                    // Position info is only logged.
                    PositionInfo positionInfo = (PositionInfo) msg.obj;
                    Log.e("VideoPlayerActivityV5", positionInfo.toString());
                    break;
            }
        }

    }
}
