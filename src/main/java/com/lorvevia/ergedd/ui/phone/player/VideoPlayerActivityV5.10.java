package com.lorvevia.ergedd.ui.phone.player;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.github.mzule.activityrouter.annotation.Router;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.dlna.control.callback.ControlCallback;
import com.lorvevia.ergedd.dlna.entity.IResponse;
import com.lorvevia.ergedd.event.PayPageLoginSuccessEvent;
import com.lorvevia.ergedd.event.UnlockSuccessEvent;
import com.lorvevia.ergedd.event.WXPayEvent;
import com.lorvevia.ergedd.helper.DLNAHelper;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.ui.phone.protocol.BabyBannerAlbumData;
import com.lorvevia.ergedd.ui.phone.protocol.BabyBannerVideoData;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DisposableCountDownTimer;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.share.QQClient;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.PreVideo;
import com.lorvevia.library.player.VideoViewProxy;
import java.util.ArrayList;
import java.util.List;
import me.jessyan.autosize.internal.CancelAdapt;

import org.fourthline.cling.support.model.PositionInfo;

@Router("videoplayer/video")
public class VideoPlayerActivityV5 extends UIBaseActivity implements OnVideoPlayerStateCallback, CancelAdapt, VideoPlayerV5Presentation {
    boolean isVideoBannerConfiged = false;
    private ImageView bannerAdClose, customAdView, customAdClose, nativeAD1, nativeAD2, nativeAdClose;
    private RelativeLayout bannerAdContainer;
    private FrameLayout bannerAdContainerDeputy;
    private FrameLayout bannerAdContainerThird;
    View adInfoContainer;
    private DisposableCountDownTimer mContentUpdateTimer;
    VideoModel mCurrentVideo;
    DLNAHelper mDLNAHelper;
    private boolean mIsShowLoadingImage;
    private ImageView mPlayPauseImage;
    SeekBar mPlayProgress;
    private PopupWindow mPopupWindow;
    private TextView mVideoCurrentTime;
    VideoViewProxy mVideoView;
    private int mVideoPlayMode = 12;
    private boolean isClickedAd = false;
    /**
     * Empty until paths are stored; the pre-ad paths play from here.
     */
    private String[] tempPaths = new String[0];
    private boolean isEnterAlbum = false;
    private boolean isPreparingDLNA = false;
    private boolean isClickItemChangeVideo = false;
    int mCurProgress = 0;
    boolean isFullScreen = VideoPlayerActivityV5.enterWithFullScreen;
    private int mSeekTo = 0;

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

    private void hideAudioContainer() {
        // Removing the pending message first restarts the 5 second window, so repeated calls hide
        // the container only once, 5 s after the last call.
        audioHandler.removeMessages(101);
        audioHandler.sendEmptyMessageDelayed(101, 1000 * 5L);
    }

    private void handlerPlayInfo(PlayInfo playInfo) {
        if (mCurrentVideo == null) {
            return;
        }

        // One path and duration per section, in order. With no sections, empty arrays are passed
        // on.
        String[] videoPaths = new String[playInfo.getSections().length];
        long[] durations = new long[playInfo.getSections().length];
        for (int i = 0; i < playInfo.getSections().length; i++) {
            videoPaths[i] = playInfo.getSections()[i].getUrl();
            durations[i] = playInfo.getSections()[i].getDuration();
        }

        Runnable run = () -> {
            playOnlineVideo(mCurrentVideo, videoPaths, durations, mCurrentVideo.getName(), mCurrentVideo.getId());
            // The pending seek is applied only after the new sources are set. It is then cleared
            // so it runs once; 0 means no seek.
            if (mSeekTo != 0) {
                mVideoView.seekTo(mSeekTo);
            }
            mSeekTo = 0;
        };
        run.run();
    }

    final void resetPlayerStates() {
        // Reset time
        String zero = String.format("%02d:%02d", 0, 0);
        mVideoCurrentTime.setText(zero);
        // Reset state
        mIsShowLoadingImage = false;

        // Reset progress bar
        mPlayProgress.setProgress(0);

        // The timer is started only when it is not running, so a reset never starts it twice.
        if (mContentUpdateTimer != null && !mContentUpdateTimer.isRunning()) {
            mContentUpdateTimer.start();
        }
    }

    private void prepareDLNA() {
        // Caching is turned off while casting, and the flag records that DLNA is being prepared.
        mVideoView.disableCache();
        isPreparingDLNA = true;
    }

    final void switchAD() {
        // Current ads are destroyed before new ones are added, so containers do not stack old and
        // new ads.
        destoryAd();
        ADUtil.getInstance().addADs(this, bannerAdContainer, bannerAdContainerDeputy, bannerAdContainerThird, nativeAD1, nativeAD2, customAdView);
    }

    // ab test 区分下渠道，如果包含 1 的话则开启 pre 广告
    private boolean isShowPreAd() {
        String abTest = Preferences.getPreferences(getApplicationContext()).getABTest();
        String abVideoPreShow = Preferences.getPreferences(getApplicationContext()).getABVideoPreShow();
        String abSP = ChannelUtil.getChannelBySPForAB(getApplicationContext());
        String ab = ChannelUtil.getChannel();
        String channel = Preferences.getPreferences(getApplicationContext()).getABChannel();
        // All four must hold. For example, channel "x" needs the SP channel to be "x_1" and the
        // build channel to be "x".
        if ("1".equals(abTest) && "1".equals(abVideoPreShow) && (channel + "_1").equals(abSP) && channel.equals(ab)) {
            return true;
        }
        return false;
    }

    private RelativeLayout preAdFullScreenLayout;
    private RoundedImageView preAdContainer;
    private ImageView preAdFullBaiduLogo;
    private ImageView preAdFullLogo;
    private ImageView preAdLogo;
    private ImageView preAdBaiduLogo;
    private RoundedImageView preAdFullScreenContainer;
    private TextView preAdCountDown;
    private TextView adCountDown;
    private CountDownTimer mTimer;
    private CountDownTimer countDownTimer;

    public void updateView(String finalImage, String baiduLogo, String logo, long[] durations, PreVideo preVideo) {
        // With no ad image, the pre-ad is skipped and the stored paths play at once.
        if (TextUtils.isEmpty(finalImage)) {
            setVideoPath(tempPaths, durations, preVideo);
            return;
        }
        // Only one pre-ad layout is visible at a time, chosen by isFullScreen. Each layout tracks
        // its own show and click events.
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
        // 5100 rather than 5000 makes the first tick read 5 (5100 / 1000), then 4, 3, 2 and 1.
        // With 5000 the first tick would already show 4, so the full count would never appear.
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
                // The video starts only after the pre-ad is torn down, so the ad and the video
                // never play together.
                cancelTimer();
                preAdFullScreenLayout.setVisibility(View.GONE);
                adInfoContainer.setVisibility(View.GONE);
                ADUtil.getInstance().destroyPreAd();
                setVideoPath(tempPaths, durations, preVideo);
            }
        };
        mTimer.start();
    }

    /**
     * The field is nulled after cancelling, so repeated calls do nothing.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private TextView clarityWarn;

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
        // Fixed offsets 6 to 10 cover "【" + type + "】", since type is always two characters: in
        // "正在为您切换【高清】…", '【' is at index 6 and '】' at 9. Changing the prefix text means moving
        // these offsets.
        builder.setSpan(blackColor, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clarityWarn.setText(builder);
        clarityWarn.setVisibility(View.VISIBLE);
    }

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
        // The prefix here is eight characters, so 8 to 12 covers "【" + type + "】". Keep the
        // offsets in step with the text.
        builder.setSpan(blackColor, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clarityWarn.setText(builder);
        clarityWarn.setVisibility(View.VISIBLE);

        // The "switched" notice is hidden after 3 seconds; ticks do nothing.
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

    /**
     * The field is nulled after cancelling, so a second call does nothing.
     */
    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void onEventMainThread(WXPayEvent event) {
        requestUserInfo();

        destoryAd();
    }

    public void onEventMainThread(PayPageLoginSuccessEvent event) {
        User user = event.getUser();
        String isVip = "0";
        if (user != null) {
            isVip = user.getIs_vip();
        }
        // A null user counts as non-VIP; only "1" removes ads.
        if ("1".equals(isVip)) {
            destoryAd();
        }
    }

    /**
     * SDK ads are released first, then every ad view and close button is hidden.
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

    private void requestUserInfo() {
        // On success the login channel is recorded as "微信" and the user becomes current. On
        // failure the local user is logged out.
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

    public void onEventMainThread(UnlockSuccessEvent event) {
        // Data is refreshed first so playback picks up the unlocked state.
        notifyData();
        // 统一播放
        playCurrentVideo();
    }

    private void setVideoBannerInfo(int videoId, int albumId) {
        // -1 means there is no album. Only the video config is applied, and its result is ignored;
        // ads switch only when isEnterAlbum is set.
        if (albumId == -1) {
            getVideoBannerStatus(videoId);
            if (isEnterAlbum) {
                switchAD();
            }
            return;
        }
        // Both lookups always run, album first and video second. When both match, the video
        // entry's ad ids overwrite the album's.
        boolean isNeedSwitch1 = getAlbumBannerStatus(albumId);
        boolean isNeedSwitch2 = getVideoBannerStatus(videoId);
        if ((isNeedSwitch1 || isNeedSwitch2)) {
            switchAD();
        } else {
            // With no config match, ads still rotate once ADUtil reports its limit is reached.
            if (ADUtil.getInstance().isReachLimit()) {
                switchAD();
            }
        }

    }

    // 设置视频广告
    private boolean getVideoBannerStatus(int videoId) {
        boolean isNeedSwitchADAlbum = false;
        List<BabyBannerVideoData> videoDataList = new ArrayList<>();
        videoDataList = Preferences.getPreferences(this).getErgeBannerVideoData();
        if (videoDataList == null) {
            return false;
        }

        // The first entry whose list holds the id as a decimal string wins. Null entries and null
        // id lists are skipped.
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
                // Set only on a video-level match and never cleared here.
                isVideoBannerConfiged = true;
                break;
            }
        }
        return isNeedSwitchADAlbum;
    }

    final boolean getAlbumBannerStatus(int albumId) {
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

            // Same matching rule as the video lookup, but this path does not set
            // isVideoBannerConfiged.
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
        // Forwarded for every request code, before the pay check.
        QQClient.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            // Only an OK result carrying payResult=true refreshes the user and removes ads.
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
     * Each view is null-checked so this also works before the views are bound.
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

    private void enterPayActivity(String vipGuide) {

    }

    private void startSwitchAD() {
    }


    /**
     * Handles DLNA playback states. 161 is play, 162 pause, 163 stop, 164 connecting, 165 error
     * and 166 a position report.
     */
    private final class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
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
                    Log.e("VideoPlayerActivityV5", "Execute PAUSE_ACTION");
                    // 暂停
                    mDLNAHelper.setCurrentState(2);

                    mPlayPauseImage.setImageResource(R.drawable.player_icon_play_new);
                    Log.e("VideoPlayerActivityV5", "PAUSE_ACTION, 进度条: " + mPlayProgress.getProgress() + ", mCurProgress: " + mCurProgress);
                    // Progress updates stop while the remote player is paused.
                    removeDlnaProgressTimer();
                    break;
                case 163:
                    Log.e("VideoPlayerActivityV5", "Execute STOP_ACTION");

                    // 设置播放状态
                    mDLNAHelper.setCurrentState(3);

                    // 播放结束
                    if (mPlayProgress.getProgress() < 96) {
                        return;
                    }
                    mPlayProgress.setProgress(0);
                    mCurProgress = 0;

                    // The next video is marked as an automatic change, not a user pick.
                    isClickItemChangeVideo = false;

                    // 12 plays the next video, which is the field default, and 13 replays the
                    // current one. Any other mode stops after this video.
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
                    // After a cast error the remote playback is stopped. Both outcomes are only
                    // logged.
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
                    // msg.obj must be a PositionInfo for this message.
                    PositionInfo positionInfo = (PositionInfo) msg.obj;
                    Log.e("VideoPlayerActivityV5", positionInfo.toString());
                    break;
            }
        }

    }
}
