/*
 * Loads and tears down the video player's banner ads. The sources are a server-provided custom
 * banner, Baidu AdView/BaiduNative, TTAdNative express banners and the GDT UnifiedBannerView, plus
 * a Baidu native pre-roll ad. addADs asks the backend for custom banners, and parseBanner then
 * either draws one or loads the primary third-party banner named by a stored preference. A primary
 * banner that shows, or that runs out of retries, calls addBannerDeputyAd to fill the deputy and
 * third slots. Retries run on CountDownTimers with per-slot failure counters kept in one shared
 * instance, and destroyCurrent cancels that work and resets the counters.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.base.LoadAdInterface;
import com.lorvevia.ergedd.base.PreAdInterface;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.config.TTAdManagerHolder;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.util.ad.AdAnimationHelper;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Every ad view, posted runnable, retry timer and failure counter is an instance field of the one
 * object from getInstance. Two screens that load ads at once therefore share and overwrite the
 * same slots, and destroyCurrent clears them all together.
 */
public class ADUtil {
    private static ADUtil instance;

    /**
     * 20 × 60 × 1000 = 1,200,000 ms. isReachLimit compares this against the time elapsed since the
     * stored reward start time.
     */
    public static final long TWENTY_MINS = 20*60*1000L;

    /**
     * Bound to the main looper, so the delayed GDT loader and the deputy/third layout runnables
     * run on the UI thread, where view visibility and layout params can be changed. destroyCurrent
     * removes any of them still queued here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private AdView adView;
    private ImageView adClose;
    private BaiduNative baidu;
    private ImageView ad2Close;
    /**
     * Pre-roll timeout, started by fetchPreAD and cleared by cancelTimer before a result is
     * reported.
     */
    private CountDownTimer mTimer;
    /**
     * Retry timers for the primary Baidu banner, the Baidu small banner and the GDT banner. Each
     * cancel method nulls its field before the timer's load callback runs.
     */
    private CountDownTimer ad1Timer;
    private CountDownTimer ad2Timer;
    private CountDownTimer gdtTimer;

    private UnifiedBannerView gdtUnifiedBannerView;

    /**
     * Native loader for the pre-roll ad. fetchPreAD destroys any previous one before building the
     * next, and destroyPreAd releases it.
     */
    private BaiduNative preBaidu = null;
    /**
     * The pre-roll response picked at random in fetchPreAD. setNativeRecord and setNativeAdClick
     * forward impressions and clicks to it and do nothing while it is null.
     */
    private NativeResponse nativeResponse;
    /**
     * Consecutive-failure counters. A counter at 0, 1 or 2 schedules one more retry and is then
     * incremented, so each slot gets three retries. destroyCurrent sets them back to 0.
     */
    private int ad1FailCount = 0;
    private int ad2FailCount = 0;
    private int gdtFailCount = 0;

    public static final boolean SHOW_VIDEO_SMALL_BANNER = true;
    private static final String VIDEO_PLAYER_CATEGORY = "video.player";
    /**
     * Play count that isReachLimit requires to be exceeded strictly: 11 plays pass, 10 do not.
     */
    private static final int AD_SHOW_COUNT = 10;
    private CountDownTimer csjTimer;
    private int csjFailCount = 0;
    private CountDownTimer csjNativeTimer;
    private int csjNativeFailCount = 0;
    /**
     * The container that last received a rendered primary express banner; destroyCurrent removes
     * its children.
     */
    private RelativeLayout csjView;
    /**
     * Express banner currently rendered in the primary slot. The deputy and third slots keep
     * theirs in mTTAdDeputy and mTTAdThird, and destroyCurrent calls destroy on all three.
     */
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAdDeputy;
    private TTNativeExpressAd mTTAdThird;
    private AdView adDeputyView;
    private AdView adThirdView;
    /**
     * Deputy and third retry timers and counters. addBannerDeputyAd cancels the timers and zeroes
     * the counters each time it starts the secondary slots.
     */
    private CountDownTimer deputyBannerTimer;
    private int deputyBannerFailCount = 0;
    private CountDownTimer thirdBannerTimer;
    private int thirdBannerFailCount = 0;

    /**
     * The delayed GDT loader, kept so destroyCurrent can remove it from the handler if it has not
     * run yet.
     */
    private Runnable currentRunnable;
    /**
     * Positioning steps that make the deputy and third slots visible. They are reassigned on every
     * load, so only the latest runnable of each can be removed by destroyCurrent.
     */
    private Runnable deputyRunnable;
    private Runnable thirdRunnable;

    /**
     * Set through the public setters below and reset to empty by clearBannerConfig.
     */
    private String adSid = "";
    private String adBannerId = "";
    private String ad2Sid = "";
    private String ad2BannerId = "";

    private ImageView adDeputyClose;
    private ImageView adThirdClose;

    /**
     * Provider codes for callers. Provider selection in this class compares
     * Constants.AD_USE_ACCOUNT_* preference strings instead.
     */
    public static final int AD_TYPE_BAIDU = 0;
    public static final int AD_TYPE_TT = 1;
    public static final int AD_TYPE_QQ = 2;

    private TTFeedAd ttFeedAd01;
    private TTFeedAd ttFeedAd02;

    private ImageView custom_ad_close;

    /**
     * Invoked from the GDT banner's close callback with a null view argument, so an implementation
     * must not dereference its parameter.
     */
    private View.OnClickListener adCloseClickListener;

    /**
     * Released only by destroyTitleBanner, not by destroyCurrent.
     */
    private AdView bannerAdView;

    /**
     * Private so instances come only from getInstance.
     */
    private ADUtil(){
    }

    /**
     * Limits the downloading event in bindDownloadListener to a single report. The first
     * onDownloadActive from any bound express ad sets it, and later ones skip the event while it
     * stays true.
     */
    private boolean mHasShowDownloadActive = false;


    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static ADUtil getInstance(){
        if(instance == null){
            instance = new ADUtil();
        }
        return instance;
    }

    /**
     * VIP status is true only when the cached current user's is_vip equals "1". With no current
     * user the comparison uses "0" and the result is false. addADs, fetchPreAD and the delayed GDT
     * loader skip ads for VIP users.
     */
    public static boolean isVip() {
        User current = User.getCurrent();
        boolean isVipByUser = "1".equals(current != null ? current.getIs_vip() : "0");
        return isVipByUser;
    }

    /**
     * True only when the locally stored play count is above AD_SHOW_COUNT and more than
     * TWENTY_MINS have passed since the stored reward start time. Examples: 11 plays with a start
     * 25 minutes ago gives true; 11 plays with a start 15 minutes ago, or exactly 10 plays, gives
     * false.
     */
    public static boolean isReachLimit() {
        long count = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getLocalVideoPlayCount();
        Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getAdShowVideoCount();
        long startTime = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getRewardAdStartTime();
        // Elapsed milliseconds between the stored start time and now.
        long reachTime = System.currentTimeMillis() - startTime;
        if (count > AD_SHOW_COUNT && reachTime > TWENTY_MINS) {
            return true;
        }
        return false;
    }

    /**
     * Stored for the GDT close callback, which calls it after the primary container is emptied and
     * the banner destroyed.
     */
    public void setOnCloseClickListener(View.OnClickListener onCloseClick) {
        adCloseClickListener = onCloseClick;
    }

    /**
     * Close button of the primary banner. AdAnimationHelper.play4BigBanner animates it with the
     * container, and it is hidden whenever that banner fails, closes or is torn down.
     */
    public void setAdClose(ImageView adClose){
        this.adClose = adClose;
    }

    /**
     * Deputy close button. Every path in this class that touches it sets it to GONE.
     */
    public void setAdDeputyClose(ImageView adClose){
        this.adDeputyClose = adClose;
    }

    /**
     * Third-slot close button, hidden by the third slot's callbacks and by addADs when a custom
     * banner is drawn.
     */
    public void setAdThirdClose(ImageView adClose){
        this.adThirdClose = adClose;
    }

    /**
     * Close button that addADs shows only when a server-provided custom banner is drawn.
     */
    public void setCustom_ad_close(ImageView custom_ad_close) {
        this.custom_ad_close = custom_ad_close;
    }

    /**
     * Close button of the small native banner. It is hidden after that banner's retries run out
     * and during teardown.
     */
    public void setAd2Close(ImageView ad2Close){
        this.ad2Close = ad2Close;
    }

    /**
     * Posts the GDT primary-banner load to run one second later on the main handler. VIP and play
     * limits are checked again when the runnable runs, not when it is posted. A received banner,
     * or a fourth consecutive failure, moves on to the deputy and third slots through
     * addBannerDeputyAd.
     */
    private void addGDTAd(Activity mActivity, RelativeLayout csjContainer, FrameLayout csjContainerDeputy, FrameLayout csjContainerThird) {
        currentRunnable = new Runnable() {
            @Override
            public void run() {
                // If the user became VIP or the limit no longer holds during the one-second delay,
                // nothing is loaded and no secondary slots are requested.
                if ((!isVip()&& isReachLimit())) {
                    // Every primary provider reads its slot id from this same preference key. A
                    // built-in id is used only when the stored value is null or empty.
                    String mAdAccountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_banner_use_account_id");
                    if (TextUtils.isEmpty(mAdAccountId)) {
                        mAdAccountId = "YOUR_GDT_BANNER_ID";
                    }
                    // add ad
                    UnifiedBannerADListener mUnifiedBannerADListener = new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError error) {
                            Log.d("ad---->", "gdt失败");
                            // The container and its close button are hidden at once, so a failed
                            // banner never leaves an empty box on screen while a retry waits.
                            csjContainer.setVisibility(View.GONE);
                            // hide close btn
                            hideAd1Close();
                            TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "gdt.ad.fail");
                            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.f, StatisBusiness.Action.f);

                            // With gdtFailCount at 0, 1 or 2, a reload is scheduled 10,100 ms
                            // later and the counter rises. The fourth failure in a row finds 3 and
                            // gives the primary slot up, loading only the secondary slots.
                            if (gdtFailCount < 3) {
                                startGdtFailedTimer(new LoadAdInterface() {
                                    @Override
                                    public void load() {
                                        // The failed view is destroyed and the field cleared
                                        // before reloading, because addGDTAd creates a new
                                        // UnifiedBannerView and would otherwise drop the old one
                                        // without destroying it.
                                        if (gdtUnifiedBannerView != null) {
                                            try {
                                                gdtUnifiedBannerView.destroy();
                                                gdtUnifiedBannerView = null;
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        addGDTAd(mActivity, csjContainer, csjContainerDeputy, csjContainerThird);
                                    }
                                });
                                gdtFailCount++;
                            } else {
                                addBannerDeputyAd(mActivity, csjContainerDeputy, csjContainerThird);
                            }
                        }

                        @Override
                        public void onADReceive() {
                            Log.d("ad---->", "gdt成功");
                            TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "gdt.ad.show");
                            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.v, StatisBusiness.Action.v);

                            GDTUtil.show();

                            // The container becomes visible only once an ad is received. Before
                            // that, the load runs inside the container hidden by addADs.
                            csjContainer.setVisibility(View.VISIBLE);
                            AdAnimationHelper.play4BigBanner(csjContainer, adClose);
                            // The secondary slots start loading only after this primary banner is
                            // received, or after its retries run out.
                            addBannerDeputyAd(mActivity, csjContainerDeputy, csjContainerThird);
                        }

                        @Override
                        public void onADExposure() {
                        }

                        @Override
                        public void onADClosed() {
                            // Closing empties and hides the slot and destroys the banner. The
                            // field is nulled so destroyCurrent does not destroy the same view
                            // again.
                            csjContainer.removeAllViews();
                            csjContainer.setVisibility(View.GONE);
                            hideAd1Close();
                            if (gdtUnifiedBannerView != null) {
                                try {
                                    gdtUnifiedBannerView.destroy();
                                    gdtUnifiedBannerView = null;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // The caller's close listener runs last and gets null in place of a
                            // view.
                            if (adCloseClickListener != null)
                                adCloseClickListener.onClick(null);
                        }

                        @Override
                        public void onADClicked() {
                            TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "gdt.ad.click");
                            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.c, StatisBusiness.Action.c);
                        }

                        @Override
                        public void onADLeftApplication() {
                        }

                        @Override
                        public void onADOpenOverlay() {
                        }

                        @Override
                        public void onADCloseOverlay() {
                        }
                    };

                    // The banner view is built with the stored or built-in slot id and added
                    // centred in a 320×48 dp box, replacing any previous child. Only then is
                    // loadAD called, and the listener above decides visibility.
                    gdtUnifiedBannerView = new UnifiedBannerView(mActivity, "YOUR_GDT_APP_ID", mAdAccountId, mUnifiedBannerADListener);
                    csjContainer.removeAllViews();
                    RelativeLayout.LayoutParams csjLayout = new RelativeLayout.LayoutParams(Utility.dp2px(mActivity, 320), Utility.dp2px(mActivity, 48));
                    csjLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
                    csjContainer.addView(gdtUnifiedBannerView, csjLayout);
                    gdtUnifiedBannerView.loadAD();
                } else {
                    Log.d("ad---->", "gdt不满足条件");
                }
            }
        };
        // A second call before this one runs replaces currentRunnable, so destroyCurrent can then
        // remove only the newer runnable.
        handler.postDelayed(currentRunnable, 1000);
    }

    /**
     * Requests a TTAdNative express banner for the primary slot immediately, without the
     * one-second delay or a VIP recheck. The first returned ad is rendered, and on render success
     * it is wrapped in a centred 320×48 dp FrameLayout inside the primary container. A fourth
     * consecutive load error, like a show, continues to the secondary slots.
     */
    private void addCSJAd(Activity mActivity, RelativeLayout csjContainer, FrameLayout csjContainerDeputy, FrameLayout csjContainerThird){
        // A new wrapper is made per call. The render callback reuses it, first removing its old
        // child.
        FrameLayout csjAdContainer = new FrameLayout(mActivity);
        RelativeLayout.LayoutParams csjLayout = new RelativeLayout.LayoutParams(Utility.dp2px(mActivity, 320), Utility.dp2px(mActivity, 48));
        csjLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        csjAdContainer.setLayoutParams(csjLayout);

        String mAdAccountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_banner_use_account_id");
        if (TextUtils.isEmpty(mAdAccountId)) {
            mAdAccountId = "YOUR_CSJ_BANNER_ID";
        }
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        // The slot asks for two ads but only the first is rendered. The image size goes through
        // dp2px, while the express size 350×48 is passed unconverted.
        AdSlot mAdSlot = new AdSlot.Builder().setCodeId(mAdAccountId)
                .setImageAcceptedSize(Utility.dp2px(mActivity, 320), Utility.dp2px(mActivity, 48))
                .setExpressViewAcceptedSize(350, 48)
                .setSupportDeepLink(true).setAdCount(2).build();
        mTTAdNative.loadBannerExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TTAd", "穿山甲失败" + message);
                csjContainer.setVisibility(View.GONE);
                hideAd1Close();

                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.failed");
                // Same three-retry budget as the other primary providers, on csjFailCount and
                // csjTimer with a 10,100 ms delay.
                if (csjFailCount < 3) {
                    startCsjFailedTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            addCSJAd(mActivity, csjContainer, csjContainerDeputy, csjContainerThird);
                        }
                    });
                    csjFailCount++;
                } else {
                    addBannerDeputyAd(mActivity, csjContainerDeputy, csjContainerThird);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result shows nothing and schedules neither a retry nor the
                // secondary slots.
                if (ads == null || ads.size() == 0) return;
                Log.d("TTAd", "穿山甲成功");
                mTTAd = ads.get(0);

                if (mTTAd == null) return;

                // 30 × 1000 = 30,000 ms slide interval handed to the SDK for this banner.
                mTTAd.setSlideIntervalTime(30 * 1000);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("TTAd", "广告被点击");
                        TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("TTAd", "广告展示");
                        TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.showSuccess");

                        // For this provider the secondary slots are triggered by the SDK's show
                        // callback, not by render success.
                        addBannerDeputyAd(mActivity, csjContainerDeputy, csjContainerThird);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d("TTAd", "render fail:");
                        csjContainer.setVisibility(View.GONE);
                        hideAd1Close();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d("TTAd", "渲染成功");
                        // Both containers are emptied before adding, so repeated render callbacks
                        // replace the banner rather than stacking copies.
                        csjAdContainer.removeAllViews();
                        csjAdContainer.addView(view);
                        csjContainer.removeAllViews();
                        csjContainer.addView(csjAdContainer, csjLayout);
                        csjContainer.setVisibility(View.VISIBLE);
                        AdAnimationHelper.play4BigBanner(csjContainer, adClose);

                        // Remembered so destroyCurrent can remove this banner's views later.
                        csjView = csjContainer;
                    }
                });
                // Download tracking is attached before render is called.
                bindDownloadListener(mTTAd);
                mTTAd.render();
            }
        });
    }

    /**
     * Builds a new Baidu AdView for the primary slot and adds it to the emptied container at
     * 320×48 dp through ViewUtils.safeAddView. The SDK listener then drives visibility, tracking
     * and the move to the secondary slots. Failures retry three times, 10,100 ms apart, on
     * ad1FailCount and ad1Timer.
     */
    private void addBaiduAd(Activity mActivity, RelativeLayout csjContainer, FrameLayout csjContainerDeputy, FrameLayout csjContainerThird){
        csjContainer.removeAllViews();
        //add ad
        AdSettings.setKey(new String[]{"baidu", "中国"});
        String mAdAccountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_banner_use_account_id");
        if (TextUtils.isEmpty(mAdAccountId)) {
            mAdAccountId = "YOUR_BAIDU_BANNER_ID";
        }
        AdView.setAppSid(mActivity, "YOUR_BAIDU_APP_SID"); //设置您的appid
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        // Each call replaces the field with a new view. The retry path destroys the previous view
        // first, whereas this assignment only drops the reference.
        adView = null;
        adView = new AdView(mActivity, mAdAccountId); // 第二个参数是广告位id
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                Log.d("ad---->", "baidu1准备");
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.ready");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Log.d("ad---->", "baidu1展示成功");
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.show");
                // The container is made visible only when the SDK reports a show. The failure and
                // close callbacks hide it again together with the close button.
                csjContainer.setVisibility(View.VISIBLE);
                AdAnimationHelper.play4BigBanner(csjContainer, adClose);
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.v, StatisBusiness.Action.v);
                addBannerDeputyAd(mActivity, csjContainerDeputy, csjContainerThird);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.click");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.c, StatisBusiness.Action.c);
            }

            @Override
            public void onAdFailed(String s) {
                Log.d("ad---->", "baidu1失败");

                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.fail");
                csjContainer.setVisibility(View.GONE);
                // hide close btn
                hideAd1Close();
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.f, StatisBusiness.Action.f);

                // Counters 0 to 2 schedule a reload after destroying the current view. At 3 the
                // primary slot gives up and only the secondary slots are loaded.
                if (ad1FailCount < 3) {
                    startAd1FailedTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            if (adView != null) {
                                try {
                                    adView.destroy();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            addBaiduAd(mActivity, csjContainer, csjContainerDeputy, csjContainerThird);
                        }
                    });
                    ad1FailCount++;
                } else {
                    addBannerDeputyAd(mActivity, csjContainerDeputy, csjContainerThird);
                }
            }

            @Override
            public void onAdSwitch() {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.switch");
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.close");
                // A user close empties and hides the slot but keeps the adView reference until
                // destroyCurrent or the next load replaces it.
                csjContainer.removeAllViews();
                csjContainer.setVisibility(View.GONE);
                hideAd1Close();
            }


        });
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Utility.dp2px(mActivity, 320),
                Utility.dp2px(mActivity, 48));
        com.brironix.ergedd.util.ViewUtils.safeAddView(csjContainer, adView, rlp);
    }

    /**
     * Requests Baidu native ads for the small banner image with the given id, and updateView draws
     * the first response into smallBanner. Failures retry three times, 10,100 ms apart, each after
     * destroying the old loader. After that, the image and its close button are hidden.
     * smallBannerContainer and isClickClose are only passed on to retries.
     */
    private void addBaiduSmallBanner(Activity mActivity, View smallBannerContainer,
        ImageView smallBanner, String adId, boolean isClickClose) {
        Log.d("ad---->","small banner 2 开始");
        TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.smallBanner2.ready");

        AdSettings.setKey(new String[]{"baidu", "中国"});
        AdView.setAppSid(mActivity, "YOUR_BAIDU_APP_SID"); //设置您的appid
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        // The loader is kept in a field so the retry path and destroyCurrent can destroy it.
        baidu = new BaiduNative(mActivity, adId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.smallBanner2.fail");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.f, StatisBusiness.Action.f);

                if (ad2FailCount < 3) {
                    startAd2FailedTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            if (baidu != null) {
                                try {
                                    baidu.destroy();
                                    baidu = null;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            addBaiduSmallBanner(mActivity, smallBannerContainer, smallBanner, adId, isClickClose);
                        }
                    });
                    ad2FailCount++;
                } else {
                    smallBanner.setVisibility(View.GONE);
                    hideAd2Close();
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Only the first response is used. An empty list leaves the banner unchanged and
                // schedules no retry.
                if (list.size() > 0) {
                    AdAnimationHelper.play4SmallBanner(smallBanner);
                    smallBanner.setVisibility(View.VISIBLE);
                    TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.smallBanner2.show");
                    updateView(list.get(0), smallBanner);
                }
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        baidu.makeRequest(requestParameters);
    }

    /**
     * 获取广告素材成功后调用此函数更新界面
     */
    public void updateView(final NativeResponse nativeResponse, ImageView imageView) {
        // Loads the ad image into the given view, logs a vb2 view event and records the impression
        // against that view. It then installs a click listener that hands the tap to the SDK,
        // replacing any listener set earlier on the same view.
        ImageDisplayer.displayImage(nativeResponse.getImageUrl(), imageView);//imageView加载url图片
        StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.v, StatisBusiness.Action.v);

        nativeResponse.recordImpression(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeResponse.handleClick(view);
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad2.click");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.c, StatisBusiness.Action.c);
            }
        });
    }

    /**
     * Restarts both secondary slots: pending deputy and third retry timers are cancelled and both
     * counters zeroed. Each primary show, or each primary give-up, therefore gives the secondary
     * slots a fresh three-retry budget. The deputy and third slots are then chosen independently
     * from their own preference keys, and a value matching neither the Baidu nor the CSJ constant
     * leaves that slot alone.
     */
    private void addBannerDeputyAd(Activity mActivity, FrameLayout csjContainerDeputy, FrameLayout csjContainerThird) {
        cancelDeputyBannerTimer();
        cancelThirdBannerTimer();
        deputyBannerFailCount = 0;
        thirdBannerFailCount = 0;
        String adAccountDeputy = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_banner_deputy_use_account");
        if (Constants.AD_USE_ACCOUNT_BAIDU.equals(adAccountDeputy)) {
            addBaiduDeputyAd(mActivity, csjContainerDeputy, csjContainerThird);
        } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(adAccountDeputy)) {
            addCSJDeputyAd(mActivity, csjContainerDeputy, csjContainerThird);
        }
        String adAccountThird = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_banner_use_account_third");
        if (Constants.AD_USE_ACCOUNT_BAIDU.equals(adAccountThird)) {
            addBaiduThirdAd(mActivity, csjContainerDeputy, csjContainerThird);
        } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(adAccountThird)) {
            addCSJThirdAd(mActivity, csjContainerDeputy, csjContainerThird);
        }
    }

    /**
     * Loads a TTAdNative express banner into the deputy slot. On render success the view goes into
     * the container at 150×48 dp, centred, and deputyRunnable is posted to position and reveal it.
     * Load errors retry three times, 3,100 ms apart; after that the slot stays hidden with no
     * fallback.
     */
    private void addCSJDeputyAd(Activity mActivity, FrameLayout csjContainerDeputy, FrameLayout csjContainerThird) {
        // When the third slot is already visible, the third's RIGHT_OF rule is cleared and the
        // deputy is placed right of it; otherwise the deputy's own rule is cleared. Only one of
        // the two is ever anchored to the other, which avoids a circular dependency that
        // RelativeLayout cannot resolve. Both containers must have RelativeLayout parents, or the
        // casts throw ClassCastException.
        deputyRunnable = new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lpDeputy = (RelativeLayout.LayoutParams) csjContainerDeputy.getLayoutParams();
                if (csjContainerThird.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams lpThird = (RelativeLayout.LayoutParams) csjContainerThird.getLayoutParams();
                    // An anchor id of 0 removes the RIGHT_OF rule.
                    lpThird.addRule(RelativeLayout.RIGHT_OF, 0);
                    csjContainerThird.setLayoutParams(lpThird);
                    lpDeputy.addRule(RelativeLayout.RIGHT_OF, csjContainerThird.getId());
                } else {
                    lpDeputy.addRule(RelativeLayout.RIGHT_OF, 0);
                }
                csjContainerDeputy.setLayoutParams(lpDeputy);
                csjContainerDeputy.setVisibility(View.VISIBLE);
                hideAdDeputyClose();
                AdAnimationHelper.play4SmallBanner(csjContainerDeputy);
            }
        };
        // The Baidu deputy loader reads the same id key, so the stored id has to suit whichever
        // provider the deputy account key selects.
        String mAdAccountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_banner_deputy_use_account_id");
        if (TextUtils.isEmpty(mAdAccountId)) {
            mAdAccountId = "YOUR_CSJ_DEPUTY_BANNER_ID";
        }
        // The view is placed 150 dp wide, though the slot below accepts 320-wide images and
        // express views.
        final FrameLayout.LayoutParams csjLayout = new FrameLayout.LayoutParams(Utility.dp2px(mActivity, 150), Utility.dp2px(mActivity, 48));
        csjLayout.gravity = Gravity.CENTER;
        TTAdNative adNativeDeputy = TTAdManagerHolder.get().createAdNative(mActivity);
        AdSlot mAdSlotDeputy = new AdSlot.Builder().setCodeId(mAdAccountId)
                .setImageAcceptedSize(Utility.dp2px(mActivity, 320), Utility.dp2px(mActivity, 48))
                .setExpressViewAcceptedSize(320, 48)
                .setSupportDeepLink(true).setAdCount(2).build();
        adNativeDeputy.loadBannerExpressAd(mAdSlotDeputy, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TTAd", "穿山甲失败" + message);

                csjContainerDeputy.removeAllViews();
                csjContainerDeputy.setVisibility(View.GONE);
                hideAdDeputyClose();
                // Once deputyBannerFailCount reaches 3, further errors only hide the slot.
                if (deputyBannerFailCount < 3) {
                    startDeputyBannerTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            addCSJDeputyAd(mActivity, csjContainerDeputy, csjContainerThird);
                        }
                    });
                    deputyBannerFailCount++;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Log.d("TTAd", "穿山甲成功");
                // Only the first of the requested ads is used, and it replaces the previous deputy
                // express ad in the field.
                mTTAdDeputy = ads.get(0);

                if (mTTAdDeputy == null) return;

                mTTAdDeputy.setSlideIntervalTime(30 * 1000);
                mTTAdDeputy.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("TTAd", "广告被点击");
                        TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.second.click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("TTAd", "广告展示");
                        TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.second.showSuccess");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d("TTAd", "render fail:");
                        csjContainerDeputy.removeAllViews();
                        csjContainerDeputy.setVisibility(View.GONE);
                        hideAdDeputyClose();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d("TTAd", "渲染成功");
                        csjContainerDeputy.removeAllViews();
                        csjContainerDeputy.addView(view,csjLayout);

                        // The field is read when this callback fires, so it posts whichever
                        // positioning runnable was assigned most recently.
                        handler.post(deputyRunnable);
                    }
                });
                bindDownloadListener(mTTAdDeputy);
                mTTAdDeputy.render();
            }
        });
    }

    /**
     * Builds a Baidu AdView for the deputy slot. The SDK's show callback posts deputyRunnable,
     * which places the slot beside the third slot the same way as the express deputy. Failures
     * retry three times, 3,100 ms apart, destroying the old view before each reload.
     */
    private void addBaiduDeputyAd(Activity mActivity, FrameLayout csjContainerDeputy, FrameLayout csjContainerThird) {
        // Same positioning rule as the express deputy: anchor to the third slot only if it is
        // visible, after clearing the third's own anchor.
        deputyRunnable = new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lpDeputy = (RelativeLayout.LayoutParams) csjContainerDeputy.getLayoutParams();
                if (csjContainerThird.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams lpThird = (RelativeLayout.LayoutParams) csjContainerThird.getLayoutParams();
                    lpThird.addRule(RelativeLayout.RIGHT_OF, 0);
                    csjContainerThird.setLayoutParams(lpThird);
                    lpDeputy.addRule(RelativeLayout.RIGHT_OF, csjContainerThird.getId());
                } else {
                    lpDeputy.addRule(RelativeLayout.RIGHT_OF, 0);
                }
                csjContainerDeputy.setLayoutParams(lpDeputy);
                csjContainerDeputy.setVisibility(View.VISIBLE);
                hideAdDeputyClose();
                AdAnimationHelper.play4SmallBanner(csjContainerDeputy);
            }
        };
        //add ad
        AdSettings.setKey(new String[]{"baidu", "中国"});
        String mAdAccountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_banner_deputy_use_account_id");
        if (TextUtils.isEmpty(mAdAccountId)) {
            mAdAccountId = "YOUR_BAIDU_DEPUTY_BANNER_ID";
        }
        AdView.setAppSid(mActivity, "YOUR_BAIDU_APP_SID"); //设置您的appid
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        // The old view is only dereferenced here; its destroy happens in the retry path or in
        // destroyCurrent.
        adDeputyView = null;
        adDeputyView = new AdView(mActivity, mAdAccountId); // 第二个参数是广告位id
        adDeputyView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                Log.d("ad---->", "baidu1准备");
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.second.ready");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Log.d("ad---->", "baidu1展示成功");
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.second.show");

                handler.post(deputyRunnable);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.second.click");
            }

            @Override
            public void onAdFailed(String s) {
                Log.d("ad---->", "baidu1失败");
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.second.fail");
                csjContainerDeputy.removeAllViews();
                csjContainerDeputy.setVisibility(View.GONE);
                hideAdDeputyClose();
                // After three retries, a failure only hides the slot.
                if (deputyBannerFailCount < 3) {
                    startDeputyBannerTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            if (adDeputyView != null) {
                                try {
                                    adDeputyView.destroy();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            addBaiduDeputyAd(mActivity, csjContainerDeputy, csjContainerThird);
                        }
                    });
                    deputyBannerFailCount++;
                }
            }

            @Override
            public void onAdSwitch() {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.second.switch");
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.second.close");
                csjContainerDeputy.removeAllViews();
                csjContainerDeputy.setVisibility(View.GONE);
                hideAdDeputyClose();
            }
        });
        // The container is emptied and the view added at 320×48 dp, unlike the 150 dp express
        // deputy.
        csjContainerDeputy.removeAllViews();
        FrameLayout.LayoutParams rlpDeputy = new FrameLayout.LayoutParams(Utility.dp2px(mActivity, 320),
                Utility.dp2px(mActivity, 48));
        com.brironix.ergedd.util.ViewUtils.safeAddView(csjContainerDeputy, adDeputyView, rlpDeputy);
    }

    /**
     * Builds a Baidu AdView for the third slot. It mirrors the deputy loader with the roles
     * swapped: on show, thirdRunnable anchors the third slot right of the deputy when the deputy
     * is visible. Retries run three times, 3,100 ms apart, on thirdBannerFailCount and
     * thirdBannerTimer.
     */
    private void addBaiduThirdAd(Activity mActivity, FrameLayout csjContainerDeputy, FrameLayout csjContainerThird) {
        thirdRunnable = new Runnable() {
            @Override
            public void run() {
                // Casting requires a RelativeLayout parent. Clearing the deputy's anchor first
                // keeps the two slots from referencing each other.
                RelativeLayout.LayoutParams lpThird = (RelativeLayout.LayoutParams) csjContainerThird.getLayoutParams();
                if (csjContainerDeputy.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams lpDeputy = (RelativeLayout.LayoutParams) csjContainerDeputy.getLayoutParams();
                    lpDeputy.addRule(RelativeLayout.RIGHT_OF, 0);
                    csjContainerDeputy.setLayoutParams(lpDeputy);
                    lpThird.addRule(RelativeLayout.RIGHT_OF, csjContainerDeputy.getId());
                } else {
                    lpThird.addRule(RelativeLayout.RIGHT_OF, 0);
                }
                csjContainerThird.setLayoutParams(lpThird);
                csjContainerThird.setVisibility(View.VISIBLE);
                hideAdThirdClose();
                AdAnimationHelper.play4SmallBanner(csjContainerThird);
            }
        };

        AdSettings.setKey(new String[]{"baidu", "中国"});
        // This id key is shared with the express third loader.
        String mAdAccountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_banner_use_account_third_id");
        if (TextUtils.isEmpty(mAdAccountId)) {
            mAdAccountId = "YOUR_BAIDU_THIRD_BANNER_ID";
        }
        AdView.setAppSid(mActivity, "YOUR_BAIDU_APP_SID"); //设置您的appid
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        adThirdView = null;
        adThirdView = new AdView(mActivity, mAdAccountId); // 第二个参数是广告位id
        adThirdView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                Log.d("ad---->", "baidu1准备");
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.third.ready");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Log.d("ad---->", "baidu1展示成功");
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.third.show");

                handler.post(thirdRunnable);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.third.click");
            }

            @Override
            public void onAdFailed(String s) {
                Log.d("ad---->", "baidu1失败");
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.third.fail");
                csjContainerThird.removeAllViews();
                csjContainerThird.setVisibility(View.GONE);
                hideAdThirdClose();
                // Once the counter reaches 3, the slot stays hidden.
                if (thirdBannerFailCount < 3) {
                    startThirdBannerTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            if (adThirdView != null) {
                                try {
                                    adThirdView.destroy();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            addBaiduThirdAd(mActivity, csjContainerDeputy, csjContainerThird);
                        }
                    });
                    thirdBannerFailCount++;
                }
            }

            @Override
            public void onAdSwitch() {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.third.switch");
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "baidu.ad.third.close");
                csjContainerThird.removeAllViews();
                csjContainerThird.setVisibility(View.GONE);
                hideAdThirdClose();
            }
        });
        csjContainerThird.removeAllViews();
        FrameLayout.LayoutParams rlpThird = new FrameLayout.LayoutParams(Utility.dp2px(mActivity, 320),
                Utility.dp2px(mActivity, 48));
        com.brironix.ergedd.util.ViewUtils.safeAddView(csjContainerThird, adThirdView, rlpThird);
    }

    /**
     * Loads a TTAdNative express banner for the third slot and shows it at 150×48 dp, centred. On
     * render success it posts thirdRunnable, which positions the slot relative to the deputy.
     * Three load-error retries run 3,100 ms apart; render failures only hide the slot.
     */
    private void addCSJThirdAd(Activity mActivity, FrameLayout csjContainerDeputy, FrameLayout csjContainerThird) {
        thirdRunnable = new Runnable() {
            @Override
            public void run() {
                // Same anchoring rule as the Baidu third slot: the deputy loses its anchor and the
                // third follows it when the deputy is visible.
                RelativeLayout.LayoutParams lpThird = (RelativeLayout.LayoutParams) csjContainerThird.getLayoutParams();
                if (csjContainerDeputy.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams lpDeputy = (RelativeLayout.LayoutParams) csjContainerDeputy.getLayoutParams();
                    lpDeputy.addRule(RelativeLayout.RIGHT_OF, 0);
                    csjContainerDeputy.setLayoutParams(lpDeputy);
                    lpThird.addRule(RelativeLayout.RIGHT_OF, csjContainerDeputy.getId());
                } else {
                    lpThird.addRule(RelativeLayout.RIGHT_OF, 0);
                }
                csjContainerThird.setLayoutParams(lpThird);
                csjContainerThird.setVisibility(View.VISIBLE);
                hideAdThirdClose();
                AdAnimationHelper.play4SmallBanner(csjContainerThird);
            }
        };
        String mAdAccountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_banner_use_account_third_id");
        if (TextUtils.isEmpty(mAdAccountId)) {
            mAdAccountId = "YOUR_CSJ_THIRD_BANNER_ID";
        }
        final FrameLayout.LayoutParams csjLayout = new FrameLayout.LayoutParams(Utility.dp2px(mActivity, 150), Utility.dp2px(mActivity, 48));
        csjLayout.gravity = Gravity.CENTER;
        TTAdNative adNativeThird = TTAdManagerHolder.get().createAdNative(mActivity);
        AdSlot mAdSlotThird = new AdSlot.Builder().setCodeId(mAdAccountId)
                .setImageAcceptedSize(Utility.dp2px(mActivity, 320), Utility.dp2px(mActivity, 48))
                .setExpressViewAcceptedSize(320, 48)
                .setSupportDeepLink(true).setAdCount(2).build();
        adNativeThird.loadBannerExpressAd(mAdSlotThird, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TTAd", "穿山甲失败" + message);

                csjContainerThird.removeAllViews();
                csjContainerThird.setVisibility(View.GONE);
                hideAdThirdClose();
                // After three retries, load errors only hide the container.
                if (thirdBannerFailCount < 3) {
                    startThirdBannerTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            addCSJThirdAd(mActivity, csjContainerDeputy, csjContainerThird);
                        }
                    });
                    thirdBannerFailCount++;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) return;
                Log.d("TTAd", "穿山甲成功");
                // The first returned ad replaces the previous third-slot express ad in the field.
                mTTAdThird = ads.get(0);

                if (mTTAdThird == null) return;

                mTTAdThird.setSlideIntervalTime(30 * 1000);
                mTTAdThird.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("TTAd", "广告被点击");

                        TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.third.click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("TTAd", "广告展示");
                        TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.third.showSuccess");

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d("TTAd", "render fail:");
                        csjContainerThird.removeAllViews();
                        csjContainerThird.setVisibility(View.GONE);
                        hideAdThirdClose();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d("TTAd", "渲染成功");
                        csjContainerThird.removeAllViews();
                        csjContainerThird.addView(view, csjLayout);

                        // Posts the most recently assigned third-slot runnable on the main
                        // handler.
                        handler.post(thirdRunnable);

                    }
                });
                bindDownloadListener(mTTAdThird);
                mTTAdThird.render();
            }
        });
    }

    /**
     * Tears down everything the player slots created. Queued runnables are removed first so a
     * delayed GDT load or a layout step cannot run after teardown. SDK views are then destroyed
     * with each failure caught, express ads destroyed, and all retry timers cancelled and counters
     * zeroed so the next addADs starts with full retry budgets. The pre-roll loader and
     * bannerAdView are released by their own methods.
     */
    public void destroyCurrent(){
        if(currentRunnable!=null){
            handler.removeCallbacks(currentRunnable);
        }
        if (deputyRunnable != null) {
            handler.removeCallbacks(deputyRunnable);
        }
        if (thirdRunnable != null) {
            handler.removeCallbacks(thirdRunnable);
        }
        // Each destroy is wrapped so one failing SDK view does not stop the rest of the teardown.
        // A field is nulled only when its destroy returns normally.
        if(gdtUnifiedBannerView != null) {
            try {
                gdtUnifiedBannerView.destroy();
                gdtUnifiedBannerView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(adView != null) {
            try {
                adView.destroy();
                adView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adDeputyView != null) {
            try {
                adDeputyView.destroy();
                adDeputyView = null;
            } catch (Exception e) {
            }
        }
        if (adThirdView != null) {
            try {
                adThirdView.destroy();
                adThirdView = null;
            } catch (Exception e) {
            }
        }
        if(baidu != null) {
            try {
                baidu.destroy();
                baidu = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The primary container is only emptied here, not hidden.
        if(csjView != null) {
            try {
                csjView.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
        if (ttFeedAd01 != null) {
            ttFeedAd01 = null;
        }
        if (ttFeedAd02 != null) {
            ttFeedAd02 = null;
        }
        // The three express ads are destroyed, but their fields keep the references until the next
        // successful load replaces them.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mTTAdDeputy != null) {
            mTTAdDeputy.destroy();
        }
        if (mTTAdThird != null) {
            mTTAdThird.destroy();
        }

        // Close buttons are hidden so none stays on screen for a banner that no longer exists.
        hideAd1Close();
        hideAdDeputyClose();
        hideAd2Close();
        hideCustomAdClose();
        // Cancelling the timers stops any scheduled reload that would otherwise rebuild a slot
        // after teardown.
        cancelAd1FailedTimer();
        cancelAd2FailedTimer();
        cancelGdtFailedTimer();
        cancelDeputyBannerTimer();
        cancelThirdBannerTimer();
        // Counters return to 0 so a later load gets three retries again.
        ad1FailCount = 0;
        ad2FailCount = 0;
        gdtFailCount = 0;
        deputyBannerFailCount = 0;
        thirdBannerFailCount = 0;
        csjFailCount = 0;
        cancelCsjFailedTimer();
        csjNativeFailCount = 0;
        cancelCsjNativeTimer();
    }

    /**
     * Destroys only bannerAdView and clears its field, independently of destroyCurrent.
     */
    public void destroyTitleBanner() {
        if (bannerAdView != null) {
            try {
                bannerAdView.destroy();
                bannerAdView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for the player's banner slots. It returns without doing anything for a null
     * activity, when neither Wi‑Fi nor cellular is available, for VIP users, or while isReachLimit
     * is false. Otherwise it asks the backend for custom banners; the asynchronous result either
     * draws a custom banner into customAdContainer or hides every slot and loads the primary
     * third-party banner, which then chains to the secondary slots.
     */
    public void addADs(Activity mActivity, RelativeLayout csjContainer, FrameLayout csjContainerDeputy,
          FrameLayout csjContainerThird, ImageView ad2, ImageView ad3, ImageView customAdContainer){
        if (mActivity == null) {
            return;
        }
        if(!Utility.isWifiOk(mActivity) && !Utility.isCellOk(mActivity)){
            return;
        }
        if ((!isVip() && isReachLimit())) {
            requestCustomAd(new LoadAd() {
                @Override
                public void loadCustomAd(String diy_ad_proportion, Banner banner) {
                    // A custom banner only makes its own image visible; the third-party slots keep
                    // whatever visibility they had.
                    customAdContainer.setVisibility(View.VISIBLE);
                    // A missing or non-numeric banner id becomes 0 for the tracking event. The
                    // original string id still goes to statisAdActionInfo.
                    int bannerId = 0;
                    try {
                        bannerId = Integer.parseInt(banner.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "custom.ad.show", banner.getTitle(), bannerId);
                    ImageDisplayer.displayImage(banner.getImage_url(), 0, 0, "", "", customAdContainer, ImageView.ScaleType.FIT_XY, false, -1);
                    StaticsEventUtil.statisAdActionInfo(banner.getId(), StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.v, StatisBusiness.Action.v);

                    int finalBannerId = bannerId;
                    if (mActivity instanceof Activity) {
                        // The URL is read at tap time. An empty URL makes the tap do nothing and
                        // records no click.
                        customAdContainer.setOnClickListener(view -> {
                            if (!TextUtils.isEmpty(banner.getUrl())) {
                                Utility.parseTargetUrl(mActivity, banner.getUrl());
                                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "custom.ad.click", banner.getTitle(), finalBannerId);
                                StaticsEventUtil.statisAdActionInfo(banner.getId(), StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.c, StatisBusiness.Action.c);
                            }
                        });
                    }

                    // Only the custom close button remains visible; the close buttons of the SDK
                    // slots are hidden.
                    showCustomAdClose();
                    hideAd1Close();
                    hideAdDeputyClose();
                    hideAd2Close();
                    hideAdThirdClose();
                }

                @Override
                public void loadThirdAd(String diy_ad_proportion) {
                    // Every container, image and close button is hidden first. The chosen provider
                    // shows the primary container again only when its banner succeeds.
                    hideAdView(csjContainer, csjContainerDeputy, csjContainerThird, ad2, ad3, customAdContainer);
                    // An account value matching none of the three provider constants loads
                    // nothing, leaving every slot hidden.
                    String mAdAccountId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_banner_use_account");
                    if (Constants.AD_USE_ACCOUNT_BAIDU.equals(mAdAccountId)) {
                        addBaiduAd(mActivity, csjContainer, csjContainerDeputy, csjContainerThird);
                    } else if (Constants.AD_USE_ACCOUNT_TENCENT.equals(mAdAccountId)) {
                        addGDTAd(mActivity, csjContainer, csjContainerDeputy, csjContainerThird);
                    } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(mAdAccountId)) {
                        addCSJAd(mActivity, csjContainer, csjContainerDeputy, csjContainerThird);
                    }
                }
            });
        }
    }

    /**
     * Hides each given container or image that is non-null, then hides the primary, deputy,
     * small-banner and custom close buttons.
     */
    private void hideAdView(RelativeLayout csjContainer, FrameLayout csjContainerDeputy, FrameLayout csjContainerThird, ImageView ad2, ImageView ad3, ImageView customAdContainer){
        if (csjContainer != null) {
            csjContainer.setVisibility(View.GONE);
        }
        if (csjContainerDeputy != null) {
            csjContainerDeputy.setVisibility(View.GONE);
        }
        if (csjContainerThird != null) {
            csjContainerThird.setVisibility(View.GONE);
        }
        if (ad2 != null) {
            ad2.setVisibility(View.GONE);
        }
        if (ad3 != null) {
            ad3.setVisibility(View.GONE);
        }
        if (customAdContainer != null) {
            customAdContainer.setVisibility(View.GONE);
        }
        hideAd1Close();
        hideAdDeputyClose();
        hideAd2Close();
        hideCustomAdClose();
    }


    /**
     * Requests a Baidu native pre-roll ad for non-VIP users past the play limit. loading() is
     * called right after the request is sent, and a 3,100 ms timer then races the SDK. Load or
     * failure cancels the timer and calls complete; if the timer finishes first, it calls timeout.
     */
    public void fetchPreAD(Activity activity, PreAdInterface preAdInterface){
        if(!isVip() && isReachLimit()){
            TrackUtil.trackEvent("video.pre","baidu.ad.ready");
            AdSettings.setKey(new String[]{"baidu", "中国"});
            AdView.setAppSid(activity, ""); //设置您的appid
            AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
            // The previous timer and loader are cleared before the new request, so an earlier
            // timer cannot report a timeout against this request.
            cancelTimer();
            destroyPreAd();
            preBaidu = new BaiduNative(activity, "", new BaiduNative.BaiduNativeNetworkListener() {
                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    cancelTimer();
                    // Failure completes with three empty strings, the same values an empty result
                    // produces.
                    preAdInterface.complete("","","");
                    TrackUtil.trackEvent("video.pre","baidu.ad.fail");
                    StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vp1, StatisBusiness.Event.f, StatisBusiness.Action.f);
                }

                @Override
                public void onNativeLoad(List<NativeResponse> nativeResponses) {
                    cancelTimer();
                    String url = "";
                    String baidu = "";
                    String baiduAd = "";
                    if(nativeResponses !=null &&!nativeResponses.isEmpty()){
                        // Uniform choice among the responses; with three responses, indexes 0, 1
                        // and 2 are equally likely. The chosen one stays in nativeResponse for
                        // later impression and click reporting.
                        int index = new Random().nextInt(nativeResponses.size());
                        nativeResponse = nativeResponses.get(index);
                        if(nativeResponse!=null) {
                            url = nativeResponse.getImageUrl();
                        }
                        if(nativeResponse!=null) {
                            baidu = nativeResponse.getBaiduLogoUrl();
                        }
                        if(nativeResponse!=null) {
                            baiduAd = nativeResponse.getAdLogoUrl();
                        }
                    }
                    // complete always runs on load, with empty strings for any value that could
                    // not be read.
                    preAdInterface.complete(url,baidu,baiduAd);
                }
            });
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(1)
                    .build();
            preBaidu.makeRequest(requestParameters);
            // The timeout starts only after the request has been sent and loading() reported.
            preAdInterface.loading();
            startTimer(preAdInterface);
        }
    }

    /**
     * Destroys and forgets the pre-roll loader. The picked nativeResponse is kept, so
     * setNativeRecord and setNativeAdClick still act on it.
     */
    public void destroyPreAd(){
        if(preBaidu!=null){
            preBaidu.destroy();
            preBaidu = null;
        }
    }

    /**
     * The two outcomes of requestCustomAd: draw a chosen server banner, or fall back to a
     * third-party SDK banner.
     */
    private interface LoadAd {
        void loadCustomAd(String diy_ad_proportion, Banner banner);
        void loadThirdAd(String diy_ad_proportion);
    }

    /**
     * Fetches custom banners for the video player placement asynchronously. Null or empty data, or
     * an API failure, falls back to loadThirdAd with an empty proportion; only the failure is
     * tracked.
     */
    private void requestCustomAd(LoadAd listener) {
        Api.config().promotionsCustom("promotion_video_player").enqueue(new BaseApiListener<Banner[]>() {

            @Override
            protected void onApiSuccess(Banner[] data) {
                if (data == null || data.length == 0) {
                    listener.loadThirdAd("");
                }else {
                    parseBanner(data, listener);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                listener.loadThirdAd("");
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "custom.ad.fail");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.f, StatisBusiness.Action.f);
            }
        });
    }

    /**
     * Picks one banner uniformly, then draws a number in [1, 11) and shows that custom banner when
     * the draw is at most its diy_ad_proportion. For "3", custom covers draws in [1, 3], 2 of the
     * 10-wide range, about 20%. "10" gives about 90%, and 11 or more always shows custom. A null,
     * non-numeric, zero or negative value always falls back to the third-party banner.
     */
    private void parseBanner(Banner[] banners, LoadAd listener) {
        if (banners == null || banners.length == 0) {
            listener.loadThirdAd("");
            return;
        }
        Random random = new Random();
        Banner banner = banners[random.nextInt(banners.length)];
        // A null array element falls back to the third-party banner.
        if (banner == null) {
            listener.loadThirdAd("");
            return;
        }
        String diy_ad_proportion = banner.getDiy_ad_proportion();
        String third_ad_proportion = banner.getThird_ad_proportion();
        int diy_ad_proportion_i = 0;
        try {
            // A parse failure, including a null value, leaves 0, which no draw in [1, 11) can
            // satisfy.
            diy_ad_proportion_i = Integer.parseInt(diy_ad_proportion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        double proportion = Math.random() * 10 + 1;//[1,11)
        if (proportion <= diy_ad_proportion_i) {
            listener.loadCustomAd(diy_ad_proportion, banner);
        }else {
            listener.loadThirdAd(third_ad_proportion);
        }
    }

    /**
     * Reports the pre-roll impression against the view that shows its image. It does nothing until
     * fetchPreAD has stored a response.
     */
    public void setNativeRecord(RoundedImageView imageView) {
        if (nativeResponse != null) {
            nativeResponse.recordImpression(imageView);
        }
    }

    /**
     * Forwards a tap on the pre-roll image to the stored response. It does nothing before any
     * response has been picked.
     */
    public void setNativeAdClick(View view) {
        if (nativeResponse != null) {
            nativeResponse.handleClick(view);
        }
    }

    /**
     * 副banner重新打开定时器
     */
    private void startDeputyBannerTimer(final LoadAdInterface loadAdInterface) {
        // 3 × 1000 + 100 = 3,100 ms countdown with 1 s ticks; only onFinish matters. It clears the
        // field before calling load, so the reload can schedule a new timer of its own.
        deputyBannerTimer = new CountDownTimer(3 * 1000 + 100, 1000) {
            @Override
            public void onTick(long l) {
                // do nothing but start timer
            }

            @Override
            public void onFinish() {
                cancelDeputyBannerTimer();
                loadAdInterface.load();
            }
        };
        deputyBannerTimer.start();
    }

    /**
     * Cancelling and nulling makes a second call harmless; addBannerDeputyAd calls it before every
     * fresh start.
     */
    private void cancelDeputyBannerTimer() {
        if (deputyBannerTimer != null) {
            deputyBannerTimer.cancel();
            deputyBannerTimer = null;
        }
    }

    /**
     * 第三个banner重新打开定时器
     */
    private void startThirdBannerTimer(final LoadAdInterface loadAdInterface) {
        // Same 3,100 ms one-shot delay as the deputy timer, used for third-slot retries.
        thirdBannerTimer = new CountDownTimer(3 * 1000 + 100, 1000) {
            @Override
            public void onTick(long l) {
                // do nothing but start timer
            }

            @Override
            public void onFinish() {
                cancelThirdBannerTimer();
                loadAdInterface.load();
            }
        };
        thirdBannerTimer.start();
    }

    private void cancelThirdBannerTimer() {
        if (thirdBannerTimer != null) {
            thirdBannerTimer.cancel();
            thirdBannerTimer = null;
        }
    }

    /**
     * 倒计时器
     */
    private void startTimer(PreAdInterface preAdInterface){
        // 3,100 ms pre-roll timeout. onFinish cancels first, then reports timeout.
        mTimer = new CountDownTimer(3*1000+100,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                cancelTimer();
                preAdInterface.timeout();
            }
        };

        mTimer.start();
    }

    /**
     * Public so the screen showing the pre-roll can stop the timeout itself; the SDK callbacks
     * also call it before completing.
     */
    public void cancelTimer(){
        if(mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void startAd1FailedTimer(final LoadAdInterface loadAdInterface) {
        // 10 × 1000 + 100 = 10,100 ms before the primary Baidu banner reloads.
        ad1Timer = new CountDownTimer(10 * 1000 + 100, 1000) {
            @Override
            public void onTick(long l) {
                // do nothing but start timer
            }

            @Override
            public void onFinish() {
                cancelAd1FailedTimer();
                loadAdInterface.load();
            }
        };
        ad1Timer.start();
    }

    public void cancelAd1FailedTimer(){
        if(ad1Timer!=null){
            ad1Timer.cancel();
            ad1Timer = null;
        }
    }

    private void startAd2FailedTimer(final LoadAdInterface loadAdInterface) {
        // 10,100 ms before the small native banner reloads.
        ad2Timer = new CountDownTimer(10 * 1000 + 100, 1000) {
            @Override
            public void onTick(long l) {
                // do nothing but start timer
            }

            @Override
            public void onFinish() {
                cancelAd2FailedTimer();
                loadAdInterface.load();
            }
        };
        ad2Timer.start();
    }

    public void cancelAd2FailedTimer() {
        if (ad2Timer != null) {
            ad2Timer.cancel();
            ad2Timer = null;
        }
    }

    private void startGdtFailedTimer(final LoadAdInterface loadAdInterface) {
        // 10,100 ms before the GDT banner reloads; load destroys the failed view first.
        gdtTimer = new CountDownTimer(10 * 1000 + 100, 1000) {
            @Override
            public void onTick(long l) {
                // do nothing but start timer
            }

            @Override
            public void onFinish() {
                cancelGdtFailedTimer();
                loadAdInterface.load();
            }
        };
        gdtTimer.start();
    }

    public void cancelGdtFailedTimer(){
        if(gdtTimer!=null){
            gdtTimer.cancel();
            gdtTimer = null;
        }
    }

    private void startCsjFailedTimer(final LoadAdInterface loadAdInterface) {
        // 10,100 ms before the primary express banner reloads.
        csjTimer = new CountDownTimer(10 * 1000 + 100, 1000) {
            @Override
            public void onTick(long l) {
                // do nothing but start timer
            }

            @Override
            public void onFinish() {
                cancelCsjFailedTimer();
                loadAdInterface.load();
            }
        };
        csjTimer.start();
    }

    public void cancelCsjFailedTimer(){
        if(csjTimer!=null){
            csjTimer.cancel();
            csjTimer = null;
        }
    }

    private void startCsjNativeFailedTimer(final LoadAdInterface loadAdInterface) {
        // Same 10,100 ms one-shot pattern, on csjNativeTimer; destroyCurrent cancels that timer
        // and zeroes csjNativeFailCount.
        csjNativeTimer = new CountDownTimer(10 * 1000 + 100, 1000) {
            @Override
            public void onTick(long l) {
                // do nothing but start timer
            }

            @Override
            public void onFinish() {
                cancelCsjNativeTimer();
                loadAdInterface.load();
            }
        };
        csjNativeTimer.start();
    }

    private void cancelCsjNativeTimer(){
        if(csjNativeTimer!=null){
            csjNativeTimer.cancel();
            csjNativeTimer = null;
        }
    }

    /**
     * Close-button helpers do nothing until the matching setter has supplied a view.
     */
    private void showAd1Close(){
        if(adClose!=null){
            adClose.setVisibility(View.VISIBLE);
        }
    }

    private void hideAd1Close(){
        if(adClose!=null){
            adClose.setVisibility(View.GONE);
        }
    }

    private void hideAdDeputyClose() {
        if(adDeputyClose != null){
            adDeputyClose.setVisibility(View.GONE);
        }
    }

    private void hideAdThirdClose() {
        if(adThirdClose != null){
            adThirdClose.setVisibility(View.GONE);
        }
    }

    private void showAd2Close(){
        if(ad2Close!=null){
            ad2Close.setVisibility(View.VISIBLE);
        }
    }

    private void hideAd2Close(){
        if(ad2Close!=null){
            ad2Close.setVisibility(View.GONE);
        }
    }

    private void showCustomAdClose(){
        if(custom_ad_close!=null){
            custom_ad_close.setVisibility(View.VISIBLE);
        }
    }

    private void hideCustomAdClose(){
        if(custom_ad_close!=null){
            custom_ad_close.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the string in its field; clearBannerConfig resets all four.
     */
    public void setAdSid(String adSid) {
        this.adSid = adSid;
    }

    public void setAdBannerId(String adBannerId) {
        this.adBannerId = adBannerId;
    }

    public void setAd2Sid(String ad2Sid) {
        this.ad2Sid = ad2Sid;
    }

    public void setAd2BannerId(String ad2BannerId) {
        this.ad2BannerId = ad2BannerId;
    }

    /**
     * Resets all four stored ids to empty strings through their setters.
     */
    public void clearBannerConfig() {
        setAdSid("");
        setAdBannerId("");
        setAd2Sid("");
        setAd2BannerId("");
    }

    /**
     * 监听下载状态并上报
     */
    private void bindDownloadListener(TTNativeExpressAd ad){
        // Turns the SDK's download lifecycle callbacks into tracking events under the video player
        // category. All three express slots use it, and they share the mHasShowDownloadActive
        // flag.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.download.ready");

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                // Active callbacks repeat as bytes arrive, so the flag reports "downloading" once
                // rather than on every progress update.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.download.downloading");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.download.pause");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                // A failed download is tracked under the retry event name.
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.download.retry");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.download.install.complete");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TrackUtil.trackEvent(VIDEO_PLAYER_CATEGORY, "TTAd.banner.download.install");
            }
        });
    }

    /**
     * Clears any animation set directly on the three Baidu AdViews, skipping any that are null.
     * Animations on the containers themselves are left alone.
     */
    public void clearAdViewAnimation() {
        if (adView != null) {
            adView.clearAnimation();
        }
        if (adDeputyView != null) {
            adDeputyView.clearAnimation();
        }
        if (adThirdView != null) {
            adThirdView.clearAnimation();
        }
    }

}
