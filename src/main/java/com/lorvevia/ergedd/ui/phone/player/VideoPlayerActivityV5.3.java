package com.lorvevia.ergedd.ui.phone.player;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.github.mzule.activityrouter.annotation.Router;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.cooperate.RulesFilter;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.WebUnLockActivity;
import com.lorvevia.ergedd.ui.phone.player.recommendation.adapter.RecommendAdapter;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.AnimationUtil;
import com.lorvevia.ergedd.util.DefaultTracker;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.QualitySelectorView;
import com.lorvevia.ergedd.view.VideoShareView;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.VideoViewProxy;
import com.brironix.ergedd.ui.video.view.RewardAdvertisingDialog;
import me.jessyan.autosize.internal.CancelAdapt;

@Router(value = {"videoplayer/video"})
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt, VideoPlayerV5Presentation {

    VideoViewProxy mVideoView;

    private RelativeLayout mVideoViewContainer;
    private RelativeLayout videoLockBigLayout;
    private RelativeLayout videoLockSamllLayout;
    private View mLockContainer;
    private ImageView mLockImage;

    private ImageView mUnlockImage;
    private View mVideoViewTouchView;
    // 视频推荐列表的容器
    private View mRecommendListContainer;
    // 视频推荐列表
    private RecyclerView mRecommendList;

    private RecyclerView mRvVideoList;
    private RelativeLayout mMenuRL;
    private ImageView mBackButton;
    View mTopBar;

    private boolean videoChanging = false;
    private boolean videoChanged = false;
    private int currentPos = 0;
    private boolean cacheSource = false;

    private ImageView mPlayPauseImage;
    SeekBar mPlayProgress;
    private TextView mVideoLengthText;
    private TextView mVideoCurrentTime;

    /**
     * 模式选择
     */
    private ImageView mModeImage;

    /**
     * 清晰度选择
     */
    private ImageView quality;
    private QualitySelectorView qualitySelectorView;
    private ImageView mShareImage;

    /**
     * 标题
     */
    private TextView mVideoTitle;
    private TextView mNetStatus;
    private TextView mTime;

    private VideoShareView shareLayer;
    private View mRoot;

    /*
     * 视频播放前广告
     */
    private RoundedImageView preAdContainer;
    private ImageView preAdBaiduLogo;
    private ImageView preAdLogo;

    private RelativeLayout preAdFullScreenLayout;
    private TextView preAdTitle;
    private RoundedImageView preAdFullScreenContainer;
    private ImageView preAdFullBaiduLogo;
    private ImageView preAdFullLogo;
    private TextView preAdCountDown;
    // 控制栏
    View controllerBar;
    // 视频边框
    private View videoBorder;
    private View mLoadingView;
    private ImageView mContentLoadingImage;
    private View mLockBackground;
    private TextView mLockText;
    private TextView mVideoPlayerInfoTV;
    VideoModel mCurrentVideo;
    private TextView definitionBtn;
    private LinearLayout highBtn;
    private TextView standardBtn, clarityWarn;
    private RelativeLayout clarityLayout;

    private RelativeLayout definitionLayout;
    private ImageView customAdView;
    private ImageView customAdClose;
    private RelativeLayout bannerAdContainer;
    private ImageView bannerAdClose;
    private FrameLayout bannerAdContainerDeputy;
    private FrameLayout bannerAdContainerThird;
    private ImageView nativeAD1, nativeAD2,nativeAdClose;
    View adButton;
    TextView adButtonText;
    View adInfoContainer;
    private TextView adCountDown;
    private View audioContainer;
    private SeekBar audioSeekbar;
    private String url;
    /*
     * 推荐列表adapter
     */
    private RecommendAdapter mRecommendAdapter;
    private RelativeLayout mVideoviewInfoContainer;
    private RewardAdvertisingDialog mRewardAdvertisingDialog;
    private RulesFilter.Rule rule;

    // Binds all views and wires their listeners. It uses findViewById, so the content view must
    // already be set.
    private void initView() {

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
                TrackUtil.trackEvent("video.player", "ad.close.click", Utility.getReportLable(), "");
                enterPayActivity("广告关闭入口");
                RewardVideoAd.setAppSid("YOUR_BAIDU_APP_SID");
                TrackUtil.trackEvent("reward.ad", "ad.close.click");
                // Showing a DialogFragment that is already added throws, so any open instance is
                // dismissed before show is called again.
                if (mRewardAdvertisingDialog.isAdded()) {
                    mRewardAdvertisingDialog.dismiss();
                }
                mRewardAdvertisingDialog.show(getSupportFragmentManager(), "dialog");
            }
        };
        customAdClose.setOnClickListener(adCloseListener);
        bannerAdClose.setOnClickListener(adCloseListener);
        nativeAdClose.setOnClickListener(adCloseListener);
        // ADUtil is given the same listener and the three close views, so ad code outside this
        // activity can trigger this flow too.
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
        // The info text starts hidden.
        mVideoPlayerInfoTV.setVisibility(View.GONE);

        int animationID = AnimationUtil.getAnimationId();
        mContentLoadingImage.setImageResource(animationID);
        // The cast assumes the loading animation resource is an AnimationDrawable. start is
        // skipped when the image has no drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) mContentLoadingImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }

        // The player is configured with cache directory, tracker, strategy and state callback
        // before any video is played. State changes come back to this activity.
        mVideoView.setCacheDirectory(StorageUtils.getFileDirectory(this,"video-cache"));
        mVideoView.setTracker(new DefaultTracker());
        mVideoView.setVideoPlayerStrategy(new CustomVideoPlayerStrategy());
        mVideoView.setOnVideoPlayerStateCallback(this);

        mRecommendListContainer = findViewById(R.id.recommend_list_container);
        mRecommendList = (RecyclerView) findViewById(R.id.recommend_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The recommendation list scrolls horizontally.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecommendList.setLayoutManager(linearLayoutManager);
        mRecommendAdapter = new RecommendAdapter();
        mRecommendList.setAdapter(mRecommendAdapter);

        clarityWarn = (TextView) findViewById(R.id.clarity_change_bg);
        clarityLayout = (RelativeLayout)findViewById(R.id.clarity_change_layout);

        // Created after adCloseListener refers to it. The close buttons can only fire once
        // initView has finished, so the reference is set by then.
        mRewardAdvertisingDialog = new RewardAdvertisingDialog();
        mRewardAdvertisingDialog.setButtonClickListener(new RewardAdvertisingDialog.OnButtonClickListener() {

            @Override
            public void onCancelClick() {
                TrackUtil.trackEvent("reward.ad", "reward.dialog.cancel.click");
                mRewardAdvertisingDialog.dismiss();
            }

            @Override
            public void onWatchingClick() {
                TrackUtil.trackEvent("reward.ad", "reward.dialog.watch.click");
                // Ad animations are cleared and the ads are destroyed before the reward ad is
                // shown. The dialog is dismissed before showRewardAd runs.
                ADUtil.getInstance().clearAdViewAnimation();
                destoryAd();
                mRewardAdvertisingDialog.dismiss();
                showRewardAd();
            }
        });

        //清晰度
        definitionLayout = (RelativeLayout)findViewById(R.id.definition_layout);
        // Tapping the overlay outside its buttons closes it without changing quality.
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
                String source = Preferences.getPreferences(VideoPlayerActivityV5.this).getVideoSource();

                // Already on "uhd" means the click does nothing and the selection overlay stays
                // open.
                if ("uhd".equals(source)) {
                    return;
                }

                // A missing user counts as "0". Only the exact string "1" is treated as VIP.
                User user = User.getCurrent();
                String isVip = "0";
                if (user != null) {
                    isVip = user.getIs_vip();
                }

                // A non-VIP is sent to the pay page and the overlay is closed, while the stored
                // source stays as it was.
                if(!"1".equals(isVip)) {
                    TrackUtil.trackEvent("video.player", "video.hd.click", Utility.getReportLable(), "");
                    enterPayActivity("视频高清入口");
                    definitionLayout.setVisibility(View.GONE);

                    return;
                }

                // The flags and currentPos are set before the player is paused and playVideo
                // reloads the current video. This keeps the position from before the quality
                // change.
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

        // standardBtn is only assigned here, after the highBtn listener that uses it was created.
        // This works because a click can only arrive after initView has returned. The same holds
        // for definitionBtn further down.
        standardBtn = (TextView)findViewById(R.id.definition_standary_btn);
        standardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String source = Preferences.getPreferences(VideoPlayerActivityV5.this).getVideoSource();
                // Already on "hd" means the click is ignored and the overlay stays open.
                if ("hd".equals(source)) {
                    return;
                }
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
        // The quality button starts hidden.
        definitionBtn.setVisibility(View.GONE);
        // Cached playback shows the cache label and leaves the stored source untouched.
        cacheSource = getIntent().getBooleanExtra("EXTRA_SOUCE_CACHE", false);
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
                // Quality cannot be changed for cached playback, so the overlay never opens.
                if (cacheSource) {
                    return;
                }
                // The overlay buttons are highlighted from the stored preference each time, not
                // from the label text.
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
                // With a null or empty url there is nothing to open, so the click is ignored.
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


    // Adds uuid, ruleid, birthday, v and os to the query. It uses "&" when the url already has a
    // "?" and "?" otherwise, so "page" becomes "page?uuid=…" and "page?a=1" becomes
    // "page?a=1&uuid=…". ruleid is left empty when no rule is set. v is the current time in
    // milliseconds, so no two calls give the same string.
    private String formatUrl(String url) {
        //uuid=设备号&ruleid=命中规则id&birthday=设备创建时间&v=当前时间戳&os=ergedd
        String uuid = DeviceUtils.getDeviceId(BabySongApplicationProxy.getApplication());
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
}
