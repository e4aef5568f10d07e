/*
 * Runs the app's launch screen. It asks for runtime permissions, then prepares storage, player,
 * account, device and config data, may show a third-party splash ad, and counts down before
 * handing off to goNextPage, which this class leaves empty for subclasses to fill. The countdown
 * waits for two gates, the permission answer and onResume, tracked in isHasPermission and
 * isHasResume, and whichever arrives second starts it. Network requests go through Api calls with
 * BaseApiListener callbacks that write their results into Preferences or the current Device and
 * User, where later screens and later launches read them. The update check, the end of the
 * countdown and the skip button all lead to goNextPage, but a forced update can finish the
 * activity instead.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.config.TTAdManagerHolder;
import com.lorvevia.ergedd.data.AppConfig;
import com.lorvevia.ergedd.data.AppUpdataInfo;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Reference;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.helper.SplashScreenImageDisplayHelper;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.ergedd.ui.phone.player.CustomVideoPlayerStrategy;
import com.lorvevia.ergedd.ui.phone.splash.presentation.BaseSplashPresentation;
import com.lorvevia.ergedd.ui.phone.splash.presenter.BaseSplashPresenter;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.IjkHelper;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.permission.IPermissionListener;
import com.lorvevia.ergedd.util.permission.PermissionManager2;
import com.lorvevia.ergedd.view.RoundCornerNetworkImageView;
import com.lorvevia.ergedd.view.UpDateDialog;
import com.brironix.ergedd.api.Api;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.AutoSize;

/**
 * Implements IPermissionListener so PermissionManager2 can report the permission outcome back
 * here, which is what starts init on Android 6.0 and later.
 */
public class BaseSplashActivity  extends UIBaseActivity implements IPermissionListener,BaseSplashPresentation{

    private static final String GDT_AD_TYPE = "gdt";
    private static final String BAIDU_AD_TYPE = "baidu";
    private final String TAG = BaseSplashActivity.class.getSimpleName();
    private final String AD_PV = "splash.ad";
    /**
     * Equals the 4100 ms literal that startTimer picks when ADUtil.isReachLimit() is true; the
     * 3300 ms default below is used otherwise.
     */
    private final long SPLASH_DISPLAY_LENGTH = 4100; // 闪屏界面持续时间
    private final long SPLASH_DISPLAY_LENGTH_DEFAULT = 3300;// 默认的闪屏界面持续时间
    private final float AD_LAYOUT_LENGTH_WIDTH_RATIO = 640f / 1000f; // 广告布局的宽高比
    private CountDownTimer mTimer;
    /**
     * Both flags must be true before the countdown starts. onResume checks permission, and the
     * permission callbacks check resume, so the timer starts from whichever event comes second.
     */
    private boolean isHasResume;
    private boolean isHasPermission;
    /**
     * resetTimer calls goNextPage at once while this is true. onFinish sets it and onPause clears
     * it; it is public, so other code can set it too.
     */
    public boolean canJumpImmediately = false;
    private BaseSplashPresenter mPresenter;

    @BindView(R.id.rlayout_jump_splash_text) TextView rlayoutJumpSplashText;
    @BindView(R.id.rlayout_jump_splash_for_gdt) View rlayoutJumpSplashForGDT;
    @BindView(R.id.rlayout_jump_splash)LinearLayout rlayoutJumpSplash;
    private RoundCornerNetworkImageView mSplashImageView;
    private RelativeLayout mADContainerLayout;
    /**
     * Set to true just before each goNextPage call that the update check, the update dialog or a
     * failed update request makes.
     */
    public boolean isHasLoadUpdateInfo;
    private SplashScreenImageDisplayHelper mSplashScreenImageDisplayHelper;
    /**
     * Holds the intro sound only when the splash-sound preference is on; onDestroy stops and
     * releases it and then drops the reference.
     */
    private SoundPool soundPool = null;
    private int soundId;
    /**
     * Makes sure RestActivity is launched at most once per instance of this activity, even if init
     * runs more than once.
     */
    private boolean showRest = true;
    /**
     * Category name sent with the view and first-launch TrackUtil events of this screen.
     */
    private String pv = "splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off AutoSize's density adaptation for this activity before its layout is inflated.
        AutoSize.cancelAdapt(this);
        setContentView(R.layout.activity_splash);

        //记录是否是第一次启动app， true表示是，否则为false
        if (Preferences.getPreferences(this).getFirstEnterApp()){
            TrackUtil.trackEvent(pv,"first.view");
        }

        // Binding has to happen before initPermission. Below API 23, init runs synchronously
        // inside it, and the GDT ad path reads the bound rlayoutJumpSplashForGDT view.
        ButterKnife.bind(this);
        // Either starts the asynchronous permission request, or on older Android runs init right
        // away.
        initPermission();
        // Plays the intro sound only when the user's preference allows it; the sound loads
        // asynchronously and starts once loading completes.
        if (Preferences.getPreferences(this).isEnableSplashSound()) {
            playRing();
        }
        TrackUtil.trackEvent(pv,"view");

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setSplashImage(@NonNull final String json) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the permission check so that a permission callback arriving later knows it
        // may start the timer itself.
        isHasResume = true;
        if (Utility.isNetWorkError(mActivity)){
            ToastUtils.showLong("亲，您没开启网络！");
        }
        // Every resume after permissions are settled starts a full-length countdown again, because
        // onPause cancelled the previous one.
        if (isHasPermission){
            resetTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the screen is hidden, so goNextPage cannot fire from the
        // background.
        cancelTimer();
        canJumpImmediately = false;
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null){
            // A soundId of 0 or more means load() returned an id. stop is called with that id
            // before the pool is released.
            if (soundId >= 0){
                soundPool.stop(soundId);
            }
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
        super.onDestroy();
    }

    @Override
    public void requestOtherPerSuccess() {
        //请求所有权限成功
        if (PermissionManager2.getInstance().isDynamicRequest()){
            TrackUtil.trackEvent("permission","all.permission.success");
            PermissionManager2.getInstance().setDynamicRequest(false);
        }
        // Only the success path binds the device through initDevice; the failure path goes
        // straight to init.
        isHasPermission = true;
        initDevice();
        init();
        // If onResume has already run, its own check found no permission yet, so the timer is
        // started here instead.
        if (isHasResume){
            resetTimer();
        }

    }

    @Override
    public void requestRefuse() {
    }

    @Override
    public void requestOtherPerFailure() {
        // A refused request still counts as settled, so the launch goes on without the device
        // binding.
        isHasPermission = true;
        init();
        if (isHasResume){
            resetTimer();
        }
    }

    /*初始化*/
    private void init(){
        // initView must run before initData, because setADContainerLayoutParams reads the layout
        // params that initView gives the splash image.
        initView();
        initData();
        LocalDatabaseHelper.getHelper().fixDataBase();
        StorageUtils.checkSDDownloadFile(getApplication());
        // In sleep mode, when the check is needed, the rest screen opens and every later step of
        // init is skipped, including config loading and the update check.
        if (Utility.isSleepMode(mActivity)&& Utility.isSleepModeCheckNeeded(mActivity)){
            if (showRest){
                RestActivity.start(mActivity,2);
                showRest = false;
            }
            return;
        }
        initNewUser();
        requestRefererKey();
        requestCollectionVideo();
        storageUsageCheck();
        // This preference is set to true on every launch that gets past the sleep-mode check.
        Preferences.getPreferences(mActivity).setEnableIqiyi(true);
        loadConfigs();
        initIjkPlayer();
        requestUserInfo();
        // When Utility.isReplublish reports true, the whole process terminates with status -1 once
        // the other requests have been queued.
        if (Utility.isReplublish(mActivity)){
            System.exit(-1);
        }
    }

    /*预请求首页精选收藏的视频*/
    private void requestCollectionVideo(){
        // Asks for page 1 with 12 items of screen 5 using the "new" filter, and passes the
        // sensitivity status from Utility.
        int screen = 5;
        int page = 1;
        int size = 12;
        String filter = "new";
        Api.video().homeItems(screen,filter,page,size,Utility.getSensitiveStatus()).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] homeItems) {
                try {
                    // A null or empty answer returns early, so any list cached by an earlier
                    // launch stays under the key.
                    if (homeItems == null || homeItems.length == 0){
                        return;
                    }
                    Gson gson = new Gson();
                    // Caches the items as a JSON array string. Any exception during serialization
                    // or saving is swallowed, so the callback never throws.
                    Preferences.getPreferences(getApplicationContext()).setStringByKey("key_first_page_collection_video",gson.toJson(homeItems));
                }catch (Exception e){

                }

            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    /**
     * Records a first-view event for the permission step, then on Android 6.0 and later registers
     * this activity as the listener before starting the request, so the result can reach
     * requestOtherPerSuccess or requestOtherPerFailure.
     */
    private void initPermission(){
        //是不是第一次请求权限，true表示是，否则为false
        if (Preferences.getPreferences(this).getFirstEnterApp()){
            TrackUtil.trackEvent(pv,"permissiton.first.view");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            PermissionManager2.getInstance().setListener(this);
            PermissionManager2.getInstance().startRequestPermission(this);
        }else{
            //如果版本号低于23，那么默认全部允许
            isHasPermission = true;
            init();
        }

    }


    private void initView(){
        // The image fills its parent except for a 120 dp bottom margin, and FIT_XY stretches the
        // image to those bounds without keeping its aspect ratio.
        mSplashImageView = (RoundCornerNetworkImageView) findViewById(R.id.img_phone_splash_advertisement);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin= Utility.dp2px(120);
        mSplashImageView.setLayoutParams(params);
        mSplashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mADContainerLayout = (RelativeLayout) findViewById(R.id.rlayout_phone_splash_container);
    }

    private void initData(){
        // Sizes the ad area first and then decides whether to request a splash ad.
        setADContainerLayoutParams();
        addSplashAd();
    }


    /**
     * Restarts the countdown, and jumps ahead at once when canJumpImmediately was already set; the
     * restarted timer is not cancelled by that jump.
     */
    private void resetTimer() {
        startTimer();
        //后台更新好，然后在开机页返回前台时直接跳转
        if (canJumpImmediately) {
            goNextPage();
        }
    }


    private void startTimer() {
        cancelTimer();
        // 倒计时结束后跳转
        long millisInFuture = ADUtil.isReachLimit() ? 4100 : 3300;

        // Ticks every 1000 ms. The label text is computed from the whole seconds left in each
        // tick.
        mTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4100 ms gives 4 and 3300 ms gives 3 on the first
                // tick.
                long second = millisUntilFinished / 1000;
                String text = null;

                // Maps 4 to "3" and 0 to "1", so the label never shows 4 or 0. With 4100 ms the
                // label reads 3, 3, 2, 1 and may then read 1 again.
                if (second == 4 ) {
                    text = "3";
                } else if (second == 0 ) {
                    text = "1";
                } else {
                    text = String.valueOf(second);
                }
                if(rlayoutJumpSplashText!=null)
                    rlayoutJumpSplashText.setText(text);
            }

            @Override
            public void onFinish() {
                // The flag is set before goNextPage, so a later resetTimer also jumps ahead at
                // once.
                canJumpImmediately = true;
                goNextPage();
            }
        };

        mTimer.start();
    }
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Empty here. It is reached from the timer, the update check, the update dialog and the skip
     * button, so an override may be called more than once in a single launch.
     */
    protected void goNextPage(){}

    /**
     * Reads the rules from preferences and ignores the result; an exception there is printed, so
     * both config requests below still go out.
     */
    protected void loadConfigs(){
        try {
            // Uses the application context, not the activity, for the preferences lookup.
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getRules();
        }catch (Exception e){
            e.printStackTrace();
        }
        loadAppConfig();
        loadUpdataInfo();
    }

    /**
     * Sends brand, CPU ABI, channel key, device id, model, OS name, OS release and the trimmed app
     * version from getVersion.
     */
    private void initDevice(){
        // Binds this device to the server, which answers with a profile and its clock
        // (server_time). A profile kept from an earlier start holds the parent's answers and stays.
        Api.device().bindDevice(Build.BRAND, Build.CPU_ABI, ChannelUtil.getAPIKEY(), DeviceUtils.getDeviceId(mActivity),
                Build.MODEL, "android", Build.VERSION.RELEASE, getVersion()).enqueue(new BaseApiListener<Device>() {
            @Override
            protected void onApiSuccess(Device device) {
                // The returned device is stored only when no current Device is set yet.
                if (Device.getCurrent() == null) {
                    Device.setCurrent(device);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    /**
     * Starts with the order ijk, exo, original and removes "ijk" when the strategy excludes it.
     */
    private void initIjkPlayer(){
        String[] playerNames = new String[]{"ijk", "exo", "original"};
        List<String> playerList = new ArrayList<>();
        playerList.addAll(Arrays.asList(playerNames));
        // Removing inside the loop is allowed here because the loop walks the fixed array, not the
        // list it changes.
        if (CustomVideoPlayerStrategy.isExcludeIjk()) {
            for (String name : playerNames) {
                if (TextUtils.equals(name, "ijk")) {
                    playerList.remove(name);
                }
            }
            // The native library loads only when "ijk" is still first in the list and IjkHelper
            // reports it not yet loaded.
            if (!playerList.isEmpty() && TextUtils.equals("ijk", playerList.get(0)) && IjkHelper.isSoLoaded == false) {
                IjkHelper.loadIjkSoLibrary();
            }
        }else{
            if (!playerList.isEmpty() && TextUtils.equals("ijk", playerList.get(0)) && IjkHelper.isSoLoaded == false) {
                IjkHelper.loadIjkSoLibrary();
            }
        }


    }

    //去掉标签，只保留数字
    private String getVersion(){
        // Strips the build tag from the version string, so "1.1.1.release" turns into "1.1.1" for
        // the device binding and the update comparison.
        String version = "1.1.1.release";
        String replaceStr1 = ".debug";
        String replaceStr2 = ".release";
        version = version.replace(replaceStr1, "").replace(replaceStr2, "");
        return version;
    }

    /**
     * Opens a fixed app-store details page. Any exception from the launch, such as no app being
     * able to handle market URIs, is caught and printed.
     */
    private void navigationMarket(){
        try {
            Uri uri = Uri.parse("market://details?id=com.csdigit.kids.english.video");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_CLEAR_TOP is set only for the store intent, not for the browser
            // intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void navigationBrowser(String url){
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * forceType 1 sends the user to the app store, and any other value opens updateUrl in a
     * browser. forceUpdate 1 marks the update as mandatory.
     */
    private void showForceUpdateDialog(String msgTip,final String updateUrl, final int forceType, final int forceUpdate){
        View.OnClickListener positive = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a mandatory update, pressing the positive button opens the link and then
                // closes this screen without calling goNextPage.
                if (forceUpdate == 1){
                    if (forceType == 1){
                        navigationMarket();
                    }else{
                        navigationBrowser(updateUrl);
                    }
                    finish();
                }else{
                    // In an optional update, the app moves on first and then opens the store or
                    // the browser on top of it.
                    isHasLoadUpdateInfo = true;
                    goNextPage();
                    if (forceType == 1){
                        navigationMarket();
                    }else{
                        navigationBrowser(updateUrl);
                    }
                }

            }
        };
        View.OnClickListener negative = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHasLoadUpdateInfo = true;
                goNextPage();
            }
        };
        UpDateDialog dialog;
        // The third UpDateDialog argument is true for optional updates and false for mandatory
        // ones; the same two listeners are used in both cases.
        if (forceUpdate != 1){
            dialog = new UpDateDialog(this,msgTip,true,positive,negative);
        }else{
            dialog = new UpDateDialog(this,msgTip,false,positive,negative);
        }
        dialog.show();

    }

    /**
     * Decides between moving on and asking the user to update, based on the server's minimum
     * version.
     */
    private void loadUpdataInfo(){
        Api.config().appUpdataInfo().enqueue(new BaseApiListener<AppUpdataInfo>() {
            @Override
            protected void onApiSuccess(AppUpdataInfo data) {
                // Moves on when there is no data, when no minimum version is set, or when
                // compareAppVersion(current, required) is zero or more. For example, "1.1.1"
                // against a required "1.2.0" gives a negative result and goes on to the next
                // checks.
                if (data == null || TextUtils.isEmpty(data.forceUpdateVersion) || (DeviceUtils.compareAppVersion(getVersion(),data.forceUpdateVersion) >= 0)){
                    isHasLoadUpdateInfo = true;
                    goNextPage();
                }else if (data.forceType == 0 && TextUtils.isEmpty(data.forceUpdateLink)){
                    // forceType 0 with no link leaves nothing to open, so the dialog is skipped
                    // even for an outdated version.
                    isHasLoadUpdateInfo = true;
                    goNextPage();
                }else{
                    // Chooses the Chinese or English message based on the device language.
                    String msgTip = DeviceUtils.isChineseLanuage() ? data.msg.zh:data.msg.en;
                    showForceUpdateDialog(msgTip,data.forceUpdateLink,data.forceType,data.forceUpdate);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // A failed update check never blocks the launch.
                isHasLoadUpdateInfo = true;
                goNextPage();
            }
        });
    }

    /**
     * Only the first AppConfig in the answer is used. An empty answer or a failure leaves the
     * stored ad settings unchanged.
     */
    public void loadAppConfig (){
        Api.config().appConfig().enqueue(new BaseApiListener<AppConfig[]>() {
            @Override
            protected void onApiSuccess(AppConfig[] appConfigs) {

                // Returns without touching any stored key, so values saved on an earlier launch
                // remain in effect.
                if (appConfigs == null || appConfigs.length == 0){
                    return;
                }
                // The splash ad chosen in initData reads values saved by an earlier response,
                // because loadConfigs runs later in init and this callback is asynchronous.
                AppConfig config = appConfigs[0];
                getAdConfig(config);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    /**
     * Copies each ad-account name and id pair into preferences. A null or empty field is written
     * as "", so a value saved on an earlier launch is always overwritten.
     */
    private void getAdConfig(AppConfig config) {
        if (!TextUtils.isEmpty(config.splashUseAccount)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_splash_use_account", config.splashUseAccount);
        } else {
            // Clearing the splash account makes thirdPartAd match no provider, so the next launch
            // shows no splash ad.
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_splash_use_account", "");
        }

        if (!TextUtils.isEmpty(config.splashUseAccountId)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_splash_use_account_id", config.splashUseAccountId);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_splash_use_account_id", "");
        }

        if (!TextUtils.isEmpty(config.bannerUseAccount)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_use_account", config.bannerUseAccount);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_use_account", "");
        }

        if (!TextUtils.isEmpty(config.bannerUseAccountId)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_use_account_id", config.bannerUseAccountId);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_use_account_id", "");
        }

        if (!TextUtils.isEmpty(config.bannerUseAccount1)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_deputy_use_account", config.bannerUseAccount1);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_deputy_use_account", "");
        }

        if (!TextUtils.isEmpty(config.bannerUseAccount1Id)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_deputy_use_account_id", config.bannerUseAccount1Id);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_deputy_use_account_id", "");
        }

        if (!TextUtils.isEmpty(config.bannerUseAccount2)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_use_account_third", config.bannerUseAccount2);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_use_account_third", "");
        }

        if (!TextUtils.isEmpty(config.bannerUseAccount2Id)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_use_account_third_id", config.bannerUseAccount2Id);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_banner_use_account_third_id", "");
        }



        if (!TextUtils.isEmpty(config.nativeUseAccount)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_native_use_account", config.nativeUseAccount);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_native_use_account", "");
        }

        if (!TextUtils.isEmpty(config.nativeUseAccountId)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_native_use_account_id", config.nativeUseAccountId);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_native_use_account_id", "");
        }


        if (!TextUtils.isEmpty(config.rewardUseAccount)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_reward_use_account", config.rewardUseAccount);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_reward_use_account", "");
        }

        if (!TextUtils.isEmpty(config.rewardUseAccountId)) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_reward_use_account_id", config.rewardUseAccountId);
        } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setStringByKey("key_ad_reward_use_account_id", "");
        }
    }

    /**
     * Runs its body only while the stored first-use time is -1; saving the current time stops it
     * from running again.
     */
    private void initNewUser(){
        if (Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getUserFirstTime() == -1){
            //首次使用，记录时间
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setUseFirstTime(System.currentTimeMillis());
            //判断SD卡是否可用
            if (StorageUtils.hasSdcard()){
                long sdcardInternalSize = StorageUtils.getSDAvailableSize(this,"video-cache",true);
                long sdcardExternalSize = StorageUtils.getSDAvailableSize(this,"video-cache",false);
                // 524288000 bytes is 500 MiB. The SD-card default is chosen only when the size
                // read with the true flag is above that and the size read with the false flag is
                // below it.
                if (sdcardExternalSize< 524288000 && sdcardInternalSize > 524288000){
                    //一个位置可用空间大于500M，另一个小于500M，则默认下载到SD卡
                    Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setDownloadToSdcard(true);
                }else{
                    // Every other size combination, as well as a missing SD card, stores false.
                    Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setDownloadToSdcard(false);
                }
            }else{
                Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setDownloadToSdcard(false);
            }
        }
    }

    /**
     * Failures while creating or loading the pool are printed and the launch goes on silently.
     */
    private void playRing(){
        try {
            // One stream at a time on the music stream; the last argument is the sample-rate
            // converter quality.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // load returns the sample id at once, while the loading itself completes
            // asynchronously.
            soundId = soundPool.load(getApplicationContext(), R.raw.ergedd_introduce,1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays soundId once at full left and right volume, at priority 0, with no
                    // loop and at normal rate; the status and sampleId parameters are not checked.
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Warns when free space in the movies directory is 150 MiB or less, which is 1024 × 1024 × 150
     * = 157286400 bytes.
     */
    private void storageUsageCheck() {
        long downloadPathLeft = StorageUtils.getSDAvailableSize(mActivity, Environment.DIRECTORY_MOVIES);
        if (downloadPathLeft <= 1024 * 1024 * 150) {
            ToastUtils.showLong("快没存储空间了，请清理 SD 卡或者内存。");
        }
    }

    /**
     * Uses the splash ad id saved by getAdConfig, or a built-in id when none is saved. The
     * listener only records tracking and statistics events.
     */
    public void addBaiduSplashAd() {
        String storedAdId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_splash_use_account_id");
        // TextUtils.isEmpty treats null and "" the same way, so both fall back to the built-in id.
        String adId = TextUtils.isEmpty(storedAdId) ? "BAIDU_SPLASH_ID_PLACEHOLDER" : storedAdId;
        AdView.setAppSid(mActivity, "BAIDU_APP_SID_PLACEHOLDER"); // 百度广告 appsid
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                TrackUtil.trackEvent(AD_PV,"baidu.ad.dismiss");
            }

            @Override
            public void onAdFailed(String reason) {
                TrackUtil.trackEvent(AD_PV,"baidu.ad.fail");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.sp1, StatisBusiness.Event.f, StatisBusiness.Action.f);
            }

            @Override
            public void onAdPresent() {
                TrackUtil.trackEvent(AD_PV,"baidu.ad.present");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.sp1, StatisBusiness.Event.v, StatisBusiness.Action.v);
            }

            @Override
            public void onAdClick() {
                TrackUtil.trackEvent(AD_PV,"baidu.ad.click");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.sp1, StatisBusiness.Event.c, StatisBusiness.Action.c);
            }
        };
        // The SDK shows the ad in mADContainerLayout and reports back through the listener; the
        // instance itself is not kept.
        new SplashAd(this, mADContainerLayout, listener, adId, true);
    }

    /**
     * Shows a GDT splash ad in mADContainerLayout and hands the SDK the bound
     * rlayoutJumpSplashForGDT view. The ad id comes from preferences and falls back the same way
     * as in the Baidu path.
     */
    public void addGDTSplashAdSplashAd() {
        String storedAdId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_splash_use_account_id");
        String adId = TextUtils.isEmpty(storedAdId) ? "GDT_SPLASH_ID_PLACEHOLDER" : storedAdId;
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                TrackUtil.trackEvent("splash.test","gdt.ad.dismissed");
            }

            @Override
            public void onNoAD(AdError adError) {
                TrackUtil.trackEvent("splash.test","gdt.ad.fail");
            }

            @Override
            public void onADPresent() {
                TrackUtil.trackEvent("splash.test","gdt.ad.present");
            }

            @Override
            public void onADClicked() {
                TrackUtil.trackEvent("splash.test","gdt.ad.click");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.sp1, StatisBusiness.Event.c, StatisBusiness.Action.c);
            }

            @Override
            public void onADTick(long l) {
                TrackUtil.trackEvent("splash.test","gdt.ad.click");
            }

            @Override
            public void onADExposure() {
            }
        };
        // The last argument is 0. fetchAndShowIn then loads the ad and displays it in the
        // container.
        SplashAD splashAD = new SplashAD(mActivity, rlayoutJumpSplashForGDT, "GDT_APP_ID_PLACEHOLDER", adId, listener, 0);
        splashAD.fetchAndShowIn(mADContainerLayout);
    }

    /**
     * Loads a CSJ splash ad with a 3000 ms load timeout. An error or timeout is only logged, and
     * the activity's own countdown still moves the app on.
     */
    private void addCSJSplashAdSplashAd() {
        String storedAdId = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_splash_use_account_id");
        String adId = TextUtils.isEmpty(storedAdId) ? "CSJ_SPLASH_ID_PLACEHOLDER" : storedAdId;
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Asks for 1080 × 1920 creatives with deep links turned off.
        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                                         .setCodeId(adId)
                                         .setSupportDeepLink(false)
                                         .setImageAcceptedSize(1080, 1920)
                                         .build(),
                                 new TTAdNative.SplashAdListener() {
                                     @MainThread
                                     @Override
                                     public void onError(int code, String message) {
                                         Log.d(TAG,message);
                                     }

                                     @MainThread
                                     @Override
                                     public void onTimeout() {
                                     }

                                     @MainThread
                                     @Override
                                     public void onSplashAdLoad(TTSplashAd ad) {
                                         Log.d(TAG,"开屏广告请求成功");
                                         // A null ad or a null splash view leaves the container as
                                         // it was.
                                         if (ad == null) {
                                             return;
                                         }
                                         //获取SplashView
                                         View view = ad.getSplashView();
                                         if (view == null) {
                                             return;
                                         }
                                         //把SplashView 添加到ViewGroup中
                                         mADContainerLayout.removeAllViews();
                                         // Old children are removed first so the splash view is
                                         // the only content of the container.
                                         mADContainerLayout.addView(view);
                                         //设置不开启开屏广告倒计时功能以及不显示跳过按钮,如果这么设置，您需要自定义倒计时逻辑
                                         ad.setNotAllowSdkCountdown();

                                         //设置SplashView的交互监听器
                                         ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                             @Override
                                             public void onAdClicked(View view, int type) {
                                                 Log.d(TAG,"onAdClicked");
                                             }

                                             @Override
                                             public void onAdShow(View view, int type) {
                                                 Log.d(TAG,"onAdShow");
                                             }

                                             @Override
                                             public void onAdSkip() {
                                                 Log.d(TAG,"onAdSkip");
                                             }

                                             @Override
                                             public void onAdTimeOver() {
                                                 Log.d(TAG,"onAdTimeOver");
                                             }
                                         });
                                     }
                                 }, 3000);

    }

    /**
     * The skip button calls goNextPage directly and does not cancel the countdown.
     */
    @OnClick({R.id.rlayout_jump_splash})
    public void onViewClicked() {
        TrackUtil.trackEvent("splash.test","baidu.ad.jump");
        goNextPage();
    }

    private void proportionAd(){
        thirdPartAd();
    }


    /**
     * Picks the provider from the saved splash account. A value matching none of the three
     * constants, including "", shows no ad.
     */
    private void thirdPartAd(){
        try {
            String mUseAdAccount = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getStringByKey("key_ad_splash_use_account");
            if (Constants.AD_USE_ACCOUNT_BAIDU.equals(mUseAdAccount)) {
                addBaiduSplashAd();
            } else if (Constants.AD_USE_ACCOUNT_TENCENT.equals(mUseAdAccount)) {
                addGDTSplashAdSplashAd();
            } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(mUseAdAccount)) {
                addCSJSplashAdSplashAd();
            }

        }catch (Exception e){
            // Any exception from an SDK call is logged and swallowed, so a failing ad never stops
            // init.
            com.lorvevia.ergedd.util.Log.e(TAG, e.getMessage());
        }

    }


    /**
     * Requests an ad only when Wi-Fi or cellular data is available and ADUtil.isReachLimit() is
     * true; that same check also gives the countdown its longer length.
     */
    private void addSplashAd() {
        //网络判断
        if (!(Utility.isWifiOk(mActivity) || Utility.isCellOk(mActivity))) {
            return;
        }

        if (!ADUtil.isReachLimit()) {
            return;
        }
        proportionAd();
    }


    /**
     * Sets the image height to screen width divided by 0.64. For example, a width of 1080 gives
     * 1687.5, truncated to 1687.
     */
    private void setADContainerLayoutParams() {
        int screenWidth = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = mSplashImageView.getLayoutParams();
        // Changes the layout params object that initView attached, so the new height applies to
        // the image view.
        layoutParams.height = (int) (screenWidth / AD_LAYOUT_LENGTH_WIDTH_RATIO);
    }


    /**
     * Stores a referer key for later requests, using a built-in default address when none can be
     * obtained.
     */
    private static void requestRefererKey() {
        Api.old().getRefererKey().enqueue(new RecordListener<Reference>() {
            @Override
            protected void onApiSuccess(Reference data) {
                String refererKey;
                try {
                    // Any exception here, including one from a null data object, falls back to the
                    // default address.
                    refererKey = data.getRefererKey();
                } catch (Exception e) {
                    e.printStackTrace();
                    refererKey = "http://www.official-site.example";
                }
                Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setRefererkey(refererKey);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // A failed request also stores the default, so the key is written on every launch.
                Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setRefererkey("http://www.official-site.example");
            }
        });
    }

    /**
     * Refreshes the logged-in user through LoginUtil with this activity.
     */
    private void requestUserInfo(){
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User mUser) {
                // On success, saves a fixed login-channel label and then makes the returned user
                // the current one.
                Preferences.getPreferences(BabySongApplicationProxy.getApplication()).saveLatestLoginChannel("微信");
                User.setCurrent(mUser);
            }

            @Override
            public void onFailed(ApiErrorMessage error) {
                // Any failure logs the user out.
                com.lorvevia.ergedd.data.User.logout();
            }
        });
    }

}
