/*
 * Runs the settings screen: it restores stored switches and times from Preferences, wires every
 * row to its action, and fills the account, VIP, sign-in points and baby profile areas from server
 * responses. onCreate binds the views, loads local state, attaches listeners and then starts four
 * asynchronous requests whose callbacks write into those views. Login arrives as EventBus events:
 * WXLoginEvent goes through login() and QQUser through loginThirdParty(), and loginSuccess()
 * spreads a user response to the VIP, sign and baby views. The babyType field carries which baby
 * row was tapped across the WeChat login round trip, so the matching edit dialog reopens once
 * login succeeds. Payment, points and share results come back through onActivityResult or events,
 * and each one reloads the user with requestUserInfo().
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mzule.activityrouter.annotation.Router;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.base.OnMultiClickListener;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.data.ActivityInfo;
import com.lorvevia.ergedd.data.AppConfig;
import com.lorvevia.ergedd.data.BabyInfo;
import com.lorvevia.ergedd.data.BabySuccess;
import com.lorvevia.ergedd.data.DailyData;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.PointData;
import com.lorvevia.ergedd.data.PromotionConfig;
import com.lorvevia.ergedd.data.QQUser;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.data.TaskDoneInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.PayFinishEvent;
import com.lorvevia.ergedd.event.ShareSuccessEvent;
import com.lorvevia.ergedd.event.UpdateUserInfoEvent;
import com.lorvevia.ergedd.event.WXLoginEvent;
import com.lorvevia.ergedd.event.WXPayEvent;
import com.lorvevia.ergedd.push.MiPushMessageReceiver;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.statistics.VipSourceManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.player.CustomVideoPlayerStrategy;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.CompleteTaskUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.FileLog;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.SubmitBabyInfoUtil;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.UpgradeUtility;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.QQClient;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.AccountView;
import com.lorvevia.ergedd.view.BabyInfoDialog;
import com.lorvevia.ergedd.view.ChooseDialog;
import com.lorvevia.ergedd.view.ShareBottomPop;
import com.lorvevia.ergedd.view.ZZListDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.ergedd.view.togglebutton.ToggleButton;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.ui.land.view.LandMainActivity;
import com.orhanobut.hawk.Hawk;
import com.sina.weibo.sdk.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Registered with the activity router under the name "setting"; code inside the app can also open
 * it directly through start().
 */
@Router("setting")
public class SettingActivity extends UIBaseActivity {

    private ToggleButton mDownloadToSdcardToggleButton;//设置下载到手机卡
    private ToggleButton mSoundToggleButton;//设置开机音效
    private ToggleButton mSwitchLandToggleButton;//设置横屏竖屏切换

    private View mReviewFrame;//评分
    private View mFeedback;//意见反馈
    private View mQuestion;//常见问题
    /**
     * Row that opens VipRecordActivity when tapped.
     */
    private View mRecord;
    private View mRenew;//续费记录
    private View mAbout;//关于
    private View mPrivacyPoilcy;//隐私
    View wechat;
    private View cooperation; // 商务合作

    private ToggleButton mSleepControllerToggleButton; //睡眠时间控制
    private TextView mVersionTxt;

    private TextView mGetUpValue;
    private TextView mSleepValue;
    private View share;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;

    /**
     * Request code for the pay screen opened by enterPayActivity; onActivityResult reloads the
     * user when it returns RESULT_OK with payResult set to true.
     */
    public static final int REQUEST_CODE = 102;
    /**
     * Request code for IntegralActivity, opened from the points toast in completeTask; a RESULT_OK
     * result with isrefresh set to true reloads the user.
     */
    public static final int REQUEST_INTEGRAL_CODE = 103;
    private AccountView accountView;

    /**
     * Page name passed to every TrackUtil call on this screen; it is also the log tag for request
     * failures.
     */
    String pv = "setting";
    TextView slogan;
    /**
     * Server time parsed from the time field of the last user response; it stays 0 until
     * loginSuccess parses one, and it is forwarded to PayActivity as the serverTime extra.
     */
    private long serverTime = 0;
    private TextView activityName;
    private TextView activityDeail;
    private TextView vipLimit;
    private TextView vipOpen;
    private RelativeLayout openLayout;
    private View timeContainer;

    private TextView baby_nickname;
    //生日
    private TextView baby_birthday;
    //性别
    private TextView baby_gender;
    /**
     * Baby info dialog currently on screen; each show*Dialog method replaces it, and the confirm
     * listeners dismiss whatever it holds before submitting.
     */
    private BabyInfoDialog dialog;
    private int babyType = 0;//1,点击昵称；2，点击生日；3，点击性别
    /**
     * Id of the baby record, written from the user response in setBabyInfo and from the submit
     * response in submitBabyInfo.
     */
    private String babyId = "0";
    private View mRight;

    private ViewGroup mVgInfo;

    //VIP信息区域
    private ViewGroup mVgVip;

    private View logout;

    private TextView promotionText;
    private View promotion;
    private TextView mAddVip;
    private View mGetUpSetting;
    private View mSleepSetting;
    private TextView patchId;
    private View settingRest;
    TextView restText;

    /**
     * Launches this screen from any context; a null context does nothing.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SettingActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setBackButton(true);
        setActivityTitle(R.string.setting);
        // initView must run first because initDate and bindEvent read and write the view fields it
        // fills.
        initView();
        initDate();
        bindEvent();
        checkIfShowCommentDialog();
        // These requests run asynchronously and their callbacks write into views, so they start
        // only after every view has been bound.
        requestWechat();
        requestPromotion();
        requestUserInfo();
        requestActivityInfo();
        TrackUtil.trackPageView(pv);
        TrackUtil.trackEvent(pv, "view");

        // Multi-clicking the title, with thresholds given by the OnMultiClickListener arguments,
        // opens a picker that stores the chosen player core name under the Hawk key force_player.
        setTitleClickListener(new OnMultiClickListener(10, 2000) {
            @Override
            public void onMultiClick(View v) {
                ArrayList<String> hideItemList = new ArrayList<>();
                String[] strings = {"ijk", "exo", "original"};
                hideItemList.addAll(Arrays.asList(strings));
                // When CustomVideoPlayerStrategy excludes ijk, that entry is dropped so it cannot
                // be chosen; for example, the list becomes exo and original.
                if (CustomVideoPlayerStrategy.isExcludeIjk()) {
                    for (String s : strings) {
                        if (TextUtils.equals(s, "ijk")) {
                            hideItemList.remove(s);
                        }
                    }
                }
                if (hideItemList.isEmpty()) {
                    return;
                }
                // Added last as a reset option: choosing it deletes force_player instead of
                // storing a value. The same list serves as both labels and values, so the stored
                // string is the label itself, for example "exo".
                hideItemList.add("恢复默认播放器内核");
                new ZZListDialog(mActivity, "指定播放器内核", hideItemList, hideItemList, new ZZListDialog.DialogOnItemClickLister() {
                    @Override
                    public void onClick(int position, final String value) {
                        if (TextUtils.equals(value, "恢复默认播放器内核")) {
                            Hawk.delete("force_player");
                        } else {
                            Hawk.put("force_player", value);
                        }
                    }
                }).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period of the page is tracked from
        // start to end.
        TrackUtil.onPageStart(this, pv);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, pv);
    }

    private void initView() {
        //设置控制睡眠时间
        mSleepControllerToggleButton = (ToggleButton) findViewById(R.id.sleep_toggle);

        //设置下载到手机卡
        mDownloadToSdcardToggleButton = (ToggleButton) findViewById(R.id.setting_sdcard_enable);

        //设置开机音效
        mSoundToggleButton = (ToggleButton) findViewById(R.id.setting_sound_enable);

        //设置横屏竖屏切换
        mSwitchLandToggleButton = (ToggleButton) findViewById(R.id.switch_land);
        share = findViewById(R.id.phone_setting_share);
        View mSdcard = findViewById(R.id.sdcard_view);
        // The download-to-SD-card row is shown only when StorageUtils reports an SD card, so its
        // toggle cannot be reached on devices without one.
        if (StorageUtils.hasSdcard()) {
            mSdcard.setVisibility(View.VISIBLE);
        } else {
            mSdcard.setVisibility(View.GONE);
        }
        mReviewFrame = findViewById(R.id.phone_setting_score);
        mFeedback = findViewById(R.id.phone_setting_feedback);
        mQuestion = findViewById(R.id.phone_setting_question);
        mRecord = findViewById(R.id.phone_setting_record);
        mRenew = findViewById(R.id.phone_setting_renew);

        mRight = findViewById(R.id.setting_vip_right_layout);
        mRight.setClickable(true);
        mAddVip = (TextView) findViewById(R.id.vip_add_btn);

        mVersionTxt = (TextView) findViewById(R.id.tv_setting_version);
        mAbout = findViewById(R.id.phone_setting_about);
        mPrivacyPoilcy = findViewById(R.id.phone_user_agreement);
        cooperation = findViewById(R.id.phone_setting_cooperation);
        mGetUpSetting = findViewById(R.id.get_up_setting);

        mGetUpValue = (TextView) findViewById(R.id.get_up_time_value);
        mSleepSetting = findViewById(R.id.sleep_setting);
        mSleepValue = (TextView) findViewById(R.id.sleep_time_value);
        timeContainer = findViewById(R.id.time_container);

        wechat = findViewById(R.id.wechat);
        patchId = (TextView) findViewById(R.id.tv_setting_patch_version);
        slogan = (TextView) findViewById(R.id.wechat_slogan);
        promotionText = (TextView) findViewById(R.id.promotion_text);
        promotion = findViewById(R.id.promotion);
        accountView = (AccountView) findViewById(R.id.account_view);
        mVgInfo = (ViewGroup) findViewById(R.id.vg_info);
        mVgVip = (ViewGroup) findViewById(R.id.vg_vip);
        logout = findViewById(R.id.logout);
        settingRest = findViewById(R.id.setting_rest);
        restText = (TextView) findViewById(R.id.rest_text);


        activityName = (TextView) findViewById(R.id.vip_money_warn);
        activityDeail = (TextView) findViewById(R.id.vip_activity_detail);
        vipLimit = (TextView) findViewById(R.id.vip_limit_value);
        vipOpen = (TextView) findViewById(R.id.vip_renew);
        openLayout = (RelativeLayout) findViewById(R.id.setting_vip_add_layout);
        // The open-VIP block starts visible. loginSuccess hides it for contract users, and
        // userLogout shows it again.
        openLayout.setVisibility(View.VISIBLE);


        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        progressBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);

        // Logout is offered only when Utility reports a logged-in user; the login and logout
        // callbacks switch it again later.
        if (Utility.getUserStatus()) {
            logout.setVisibility(View.VISIBLE);
        }else {
            logout.setVisibility(View.GONE);
        }
        // The account view, info group and VIP group all start hidden here.
        accountView.setVisibility(View.GONE);
        mVgInfo.setVisibility(View.GONE);
        mVgVip.setVisibility(View.GONE);
        /*
         * 宝贝信息
         */
        RelativeLayout babyinfo_nickname_layout = (RelativeLayout) findViewById(R.id.babyinfo_nickname_layout);
        baby_nickname = (TextView) findViewById(R.id.babyinfo_nickname_text);//昵称
        // All three baby rows follow the same order. WeChat must be installed, even for a user who
        // is already logged in. A logged-out user is then sent to WeChat login with babyType
        // recording the row, while a logged-in user gets the edit dialog at once.
        babyinfo_nickname_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WeChatClient.getInstance(SettingActivity.this).isWXAppInstalled()) {
                    TrackUtil.trackEvent(pv, "weixin.not.installed");
                    ToastUtils.show(SettingActivity.this, R.string.weixin_login_not_installed, Toast.LENGTH_LONG);
                    return;
                }
                if (!Utility.getUserStatus()) {
                    TrackUtil.trackEvent(pv, "vip.baby.login.click");
                    // A babyType of 1 marks the nickname row, so login() opens showNicknameDialog
                    // once the WeChat code has been exchanged.
                    SettingActivity.this.babyType = 1;
                    WeChatClient.getInstance(mActivity).login();
                } else {
                    showNicknameDialog();
                }

            }
        });
        RelativeLayout babyinfo_birthday_layout = (RelativeLayout) findViewById(R.id.babyinfo_birthday_layout);
        baby_birthday = (TextView) findViewById(R.id.babyinfo_birthday_text);//生日
        babyinfo_birthday_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WeChatClient.getInstance(SettingActivity.this).isWXAppInstalled()) {
                    TrackUtil.trackEvent(pv, "weixin.not.installed");
                    ToastUtils.show(SettingActivity.this, R.string.weixin_login_not_installed, Toast.LENGTH_LONG);
                    return;
                }
                if (!Utility.getUserStatus()) {
                    TrackUtil.trackEvent(pv, "vip.baby.login.click");
                    // A babyType of 2 makes login() reopen the birthday dialog after a successful
                    // login.
                    SettingActivity.this.babyType = 2;
                    WeChatClient.getInstance(mActivity).login();
                } else {
                    showBirthdayDialog();
                }
            }
        });
        RelativeLayout babyinfo_gender_layout = (RelativeLayout) findViewById(R.id.babyinfo_gander_layout);
        baby_gender = (TextView) findViewById(R.id.babyinfo_gender_text);//性别
        babyinfo_gender_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WeChatClient.getInstance(SettingActivity.this).isWXAppInstalled()) {
                    TrackUtil.trackEvent(pv, "weixin.not.installed");
                    ToastUtils.show(SettingActivity.this, R.string.weixin_login_not_installed, Toast.LENGTH_LONG);
                    return;
                }
                if (!Utility.getUserStatus()) {
                    TrackUtil.trackEvent(pv, "vip.baby.login.click");
                    // A babyType of 3 makes login() reopen the gender dialog after a successful
                    // login.
                    SettingActivity.this.babyType = 3;
                    WeChatClient.getInstance(mActivity).login();
                } else {
                    showGenderDialog();
                }

            }
        });
        /*
         * 沉浸式状态栏
         */
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();


    }

    private void initDate() {
        //控制睡眠时间
        mSleepControllerToggleButton.setToggle(Preferences.getPreferences(mActivity).getSleepControl(), false);

        mDownloadToSdcardToggleButton.setToggle(Preferences.getPreferences(mActivity).isDownloadToSdcard(), false);
        mSoundToggleButton.setToggle(Preferences.getPreferences(mActivity).isEnableSplashSound(), true);
        // The landscape switch always starts off because no stored value is read for it; tapping
        // it leaves this screen instead of changing a setting here.
        mSwitchLandToggleButton.setToggle(false, false);

        // The get-up and sleep rows are visible only while sleep control is on; the toggle's click
        // handler in bindEvent keeps this in sync afterwards.
        if (mSleepControllerToggleButton.getToggleOn()) {
            timeContainer.setVisibility(View.VISIBLE);
        } else {
            timeContainer.setVisibility(View.GONE);
        }
        //版本号
        mVersionTxt.setText("v1.1.1.release");

        String patchID = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getInstallPatchId();
        // The patch label is set only when a patch id is stored; otherwise the view keeps its
        // layout text.
        if (!TextUtils.isEmpty(patchID)) {
            patchId.setText("patch." + patchID);
        }

        long restTime = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getRestTime();

        // Rest time is stored in milliseconds and shown in whole minutes: for example, 2,700,000 /
        // 60,000 = 45 gives "45分钟". A value of 0 leaves the text as the layout set it.
        if (restTime != 0) {
            restText.setText((restTime / 60000) + "分钟");
        }
    }

    private void requestUserInfo() {
        // Reloads the current user from the server. Success goes through loginSuccess. Any failure
        // is treated as logged out and clears local user state through userLogout, so a network
        // error also returns the screen to its logged-out look.
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User userInfo) {
                loginSuccess(userInfo);
            }

            @Override
            public void onFailed(ApiErrorMessage error) {
                LogUtil.e(pv, error.getMessage());
                userLogout();
            }
        });
    }

    private void requestActivityInfo() {
        String random = Utility.getRandomParam();
        // TreeMap keeps the keys sorted, with rand_str before type, so the signature input always
        // has the same order. The same type and random values are then sent alongside the
        // signature so that they match.
        TreeMap<String, Object> data = new TreeMap<>();
        data.put("type", "action");
        data.put("rand_str", random);
        String sign = Utility.getSignString(SettingActivity.this, data);
        Api.userInfo().getActivityInfo("action", random, sign).enqueue(new BaseApiListener<ActivityInfo>() {
            @Override
            protected void onApiSuccess(ActivityInfo response) {
                // Only the first action is displayed; a null response or an empty list leaves the
                // activity texts unchanged.
                if (response == null) {
                    return;
                }
                List<ActivityInfo.ActivityContent> actions = response.getAction();
                if (actions != null && actions.size() > 0) {
                    updateActivityInfo(actions.get(0));
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // Failures are only logged; the activity name and detail keep whatever they showed
                // before.
                LogUtil.e(pv, errorMessage.getMessage());
            }
        });
    }

    private void updateActivityInfo(ActivityInfo.ActivityContent action) {
        if (action == null) {
            return;
        }
        String name = action.getName();
        // The name and detail strings from the server go into the VIP activity text views as they
        // are.
        activityName.setText(name);
        String detail = action.getDetail();
        activityDeail.setText(detail);
    }

    private void requestWechat() {
        Api.config().appConfig().enqueue(new BaseApiListener<AppConfig[]>() {
            @Override
            protected void onApiSuccess(final AppConfig[] response) {
                // Only the first config entry is used. Until this succeeds the wechat row has no
                // click handler, so taps do nothing; its long-click is bound separately in
                // bindEvent.
                if (response == null || response.length == 0) {
                    return;
                }
                final String wechat_url = response[0].getWechat_url();
                String wechat_slogan = response[0].getWechat_slogan();
                slogan.setText(wechat_slogan);
                // The URL is captured by the lambda, so a tap opens the URL from this response
                // through Utility.parseTargetUrl.
                wechat.setOnClickListener(view -> {
                    TrackUtil.trackEvent(pv, "wechat");
                    Utility.parseTargetUrl(SettingActivity.this, wechat_url);
                });
            }

            // A failed config request is ignored, leaving the slogan at its layout text and the
            // row without a click action.
            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    private void checkIfShowCommentDialog() {
        int reviewedVersionCode = Preferences.getPreferences(this).getLastReviewedVersionCode();
        // A stored version code other than 3 always shows the dialog, and showCommentDialog then
        // writes 3.
        if (3 != reviewedVersionCode) {
            showCommentDialog();
        }

        Long lastReviewedTimeStamp = Preferences.getPreferences(this).getLastReviewedTimeStamp();
        long now = System.currentTimeMillis();
        // Second path: the code is already 3, the timestamp is not the reviewed marker, and more
        // than 7 days separate now from the stored timestamp in either direction (7 × 24 × 60 × 60
        // × 1000 = 604,800,000 ms). The local reviewedVersionCode still holds the old value, so
        // when the first branch has fired this one cannot, and at most one dialog shows per call.
        if (reviewedVersionCode == 3 && !lastReviewedTimeStamp.equals(Constants.REVIEW_STATUS_REVIEWED) && Math.abs(now - lastReviewedTimeStamp) > (7 * 24 * 60 * 60 * 1000L)) {
            showCommentDialog();
        }
    }

    private void showCommentDialog() {
        //显示一周后再提示应用评论
        Preferences.getPreferences(this).setLastReviewedVersionCode(3);
        new ChooseDialog(mActivity).show();
        // Logs the rating prompt view with this page as the label and 1 as the value.
        TrackUtil.trackEvent("rating.indicator", "view",
                pv, 1L);
    }

    private void bindEvent() {
        mAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(mActivity, "http://www.kidsongs.example/home/about-app");
            }
        });
        cooperation.setOnClickListener(v -> {
            WebActivity.start(mActivity, "http://www.kidsongs.example/home/cooperate");
        });
        // The sleep toggle is flipped by hand here rather than through a change listener. The
        // stored flag and the visibility of the time container are updated in the same step as the
        // toggle.
        mSleepControllerToggleButton.setOnClickListener(new View.OnClickListener() {//控制睡眠时间
            @Override
            public void onClick(View v) {
                if (mSleepControllerToggleButton.getToggleOn()) {
                    mSleepControllerToggleButton.toggleOff();
                    Preferences.getPreferences(mActivity).setSleepControl(false);
                    timeContainer.setVisibility(View.GONE);
                } else {
                    mSleepControllerToggleButton.toggleOn();
                    Preferences.getPreferences(mActivity).setSleepControl(true);
                    timeContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        // This handler does not read the toggle state: it always opens LandMainActivity and stores
        // landscape as enabled.
        mSwitchLandToggleButton.setOnClickListener(v -> {//横屏竖屏切换
            LandMainActivity.start(this);
            Preferences.getPreferences(this).saveLandscapeEnable(true);
        });
        // The download and sound toggles persist every change through setOnToggleChanged, which
        // passes the new on state straight to Preferences.
        mDownloadToSdcardToggleButton.setOnToggleChanged(
                on -> Preferences.getPreferences(mActivity).setDownloadToSdcard(on));

        mSoundToggleButton.setOnToggleChanged(
                on -> Preferences.getPreferences(mActivity).setEnableSplashSound(on));

        mFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(mActivity, Constants.FEEDBACK_URL);
            }
        });
        // A long-press on feedback clears the local API cache. Returning true consumes the
        // long-press, so no click follows it.
        mFeedback.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utility.cleanCache();
                Toast.makeText(mActivity, "已清除本地API缓存", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        mQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty formatted URL opens nothing; the same check guards the renewal record
                // page below.
                String url = Utility.formatWebUrl(SettingActivity.this ,Constants.QUESTION_URL);
                if (!TextUtils.isEmpty(url)) {
                    WebActivity.start(mActivity, url);
                }
            }
        });
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipRecordActivity.start(mActivity);
            }
        });
        mRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Utility.formatWebUrl(SettingActivity.this, Constants.RENEW_URL);
                if (!TextUtils.isEmpty(url)) {
                    WebActivity.start(mActivity, url);
                }
            }
        });
        // All three VIP entry points (the rights row, the buy button and the renewal button) lead
        // to enterPayActivity; only their tracking event names differ.
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "vip.right.click", Utility.getReportLable(), "");
                enterPayActivity();
            }
        });
        mAddVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "vip.buy.click", Utility.getReportLable(), "");
                enterPayActivity();
            }
        });
        vipOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "vip.renewal.click", Utility.getReportLable(), "");
                enterPayActivity();
            }
        });
        mReviewFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the store listing through a market: URI. If no app can handle it, the
                // exception is caught and printed, and the review is still recorded below.
                try {
                    Uri uri = Uri.parse("market://details?id=com.csdigit.kids.english.video");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Storing version code 3 together with the reviewed timestamp marker stops both
                // paths in checkIfShowCommentDialog from showing the prompt again.
                Preferences.getPreferences(SettingActivity.this).setLastReviewedVersionCode(3);
                Preferences.getPreferences(mActivity).setLastReviewedTimeStamp(Constants.REVIEW_STATUS_REVIEWED);

            }
        });
        mGetUpSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Labels and values are parallel lists, and the listener receives the value string
                // for the chosen label, a time of day in milliseconds. For example, 07:30 gives 7
                // × 3,600,000 + 1,800,000 = 27,000,000.
                List<String> stringList = new ArrayList<>();
                List<String> valueList = new ArrayList<>();

                stringList.add("06:00");
                stringList.add("06:30");
                stringList.add("07:00");
                stringList.add("07:30");
                stringList.add("08:00");
                stringList.add("08:30");
                stringList.add("09:00");

                valueList.add(String.valueOf(6 * 60 * 60 * 1000L));
                valueList.add(String.valueOf(6 * 60 * 60 * 1000L + 1800 * 1000L));
                valueList.add(String.valueOf(7 * 60 * 60 * 1000L));
                valueList.add(String.valueOf(7 * 60 * 60 * 1000L + 1800 * 1000L));
                valueList.add(String.valueOf(8 * 60 * 60 * 1000L));
                valueList.add(String.valueOf(8 * 60 * 60 * 1000L + 1800 * 1000L));
                valueList.add(String.valueOf(9 * 60 * 60 * 1000L));


                ZZListDialog.DialogOnItemClickLister lister = new ZZListDialog.DialogOnItemClickLister() {
                    @Override
                    public void onClick(final int position, final String value) {
                        // The parsed value is shown through ConvertLongTimeToString, tracked with
                        // the formatted time as the label, and saved as the get-up time.
                        long getUpTimeLong = Long.valueOf(value);
                        String getUpTime = Utility.ConvertLongTimeToString(getUpTimeLong);
                        ToastUtils.show(mActivity, "起床时间已更新: " + getUpTime, Toast.LENGTH_SHORT);
                        TrackUtil.trackEvent(pv, "time.getup", getUpTime, 1L);
                        mGetUpValue.setText(getUpTime);
                        Preferences.getPreferences(mActivity).setGetUpTime(getUpTimeLong);
                    }
                };

                ZZListDialog dialog = new ZZListDialog(mActivity, "选择起床时间", stringList, valueList, lister);
                dialog.show();
            }
        });


        mSleepSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sleep choices run from 20:00 to 24:00 in half-hour steps, built the same way
                // as the get-up list; for example, 22:30 gives 22 × 3,600,000 + 1,800,000 =
                // 81,000,000.
                List<String> stringList = new ArrayList<>();
                List<String> valueList = new ArrayList<>();

                stringList.add("20:00");
                stringList.add("20:30");
                stringList.add("21:00");
                stringList.add("21:30");
                stringList.add("22:00");
                stringList.add("22:30");
                stringList.add("23:00");
                stringList.add("23:30");
                stringList.add("24:00");


                valueList.add(String.valueOf(20 * 60 * 60 * 1000L));
                valueList.add(String.valueOf(20 * 60 * 60 * 1000L + 1800 * 1000L));
                valueList.add(String.valueOf(21 * 60 * 60 * 1000L));
                valueList.add(String.valueOf(21 * 60 * 60 * 1000L + 1800 * 1000L));
                valueList.add(String.valueOf(22 * 60 * 60 * 1000L));
                valueList.add(String.valueOf(22 * 60 * 60 * 1000L + 1800 * 1000L));
                valueList.add(String.valueOf(23 * 60 * 60 * 1000L));
                valueList.add(String.valueOf(23 * 60 * 60 * 1000L + 1800 * 1000L));
                // 24:00 is stored one millisecond short of a full day, 86,400,000 − 1 =
                // 86,399,999, so the value stays below 24 hours.
                valueList.add(String.valueOf(24 * 60 * 60 * 1000L - 1L));

                ZZListDialog.DialogOnItemClickLister lister = new ZZListDialog.DialogOnItemClickLister() {
                    @Override
                    public void onClick(final int position, final String value) {
                        // The parsed value is displayed, tracked with the formatted time as the
                        // label, and saved through setSleepTime.
                        long getUpTimeLong = Long.valueOf(value);
                        String sleeepTime = Utility.ConvertLongTimeToString(getUpTimeLong);
                        ToastUtils.show(mActivity, "睡觉时间已更新: " + sleeepTime, Toast.LENGTH_SHORT);
                        TrackUtil.trackEvent(pv, "time.sleep", sleeepTime, 1L);
                        mSleepValue.setText(sleeepTime);
                        Preferences.getPreferences(mActivity).setSleepTime(getUpTimeLong);
                    }
                };

                ZZListDialog dialog = new ZZListDialog(mActivity, "选择睡觉时间", stringList, valueList, lister);
                dialog.show();
            }
        });

        // Both time labels are filled from stored preferences while the screen is built, before
        // the user opens either picker.
        long sleepTime = Preferences.getPreferences(mActivity).getSleepTime();
        String sleeepTime = Utility.ConvertLongTimeToString(sleepTime);
        mSleepValue.setText(sleeepTime);


        long getUpTime = Preferences.getPreferences(mActivity).getGetUpTime();
        String getupTime = Utility.ConvertLongTimeToString(getUpTime);
        mGetUpValue.setText(getupTime);

        // A long-press on About starts the file system log when it is off and ends it when it is
        // on. Exceptions from FileLog are caught and printed, so the long-press still returns
        // true.
        findViewById(R.id.phone_setting_about).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                try {
                    if (!FileLog.isSystemLogRunning()) {
                        FileLog.startSystemLog();
                    } else {
                        FileLog.endSystemLog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                return true;
            }
        });

        // A long-press on the wechat row flips a stored play-source flag and toasts which source
        // is now in use; the click handler set in requestWechat is not affected.
        findViewById(R.id.wechat).setOnLongClickListener(v -> {
            Preferences.getPreferences(mActivity).setEnableIqiyi(!Preferences.getPreferences(mActivity).getEnableIqiyi());
            Toast.makeText(mActivity, Preferences.getPreferences(mActivity).getEnableIqiyi() ? "使用第三方播放源" : "使用自有播放源", Toast.LENGTH_SHORT).show();
            return true;
        });

        // A tap on the version asks the server whether a newer version is out.
        mVersionTxt.setOnClickListener(v -> UpgradeUtility.requestIsUpdateAPP(mActivity, true, getString(R.string.upgrade_page_message)));
        // A long-press shows the device id in a dialog and copies the same id to the clipboard
        // when the clipboard service is available.
        mVersionTxt.setOnLongClickListener(v -> {
            new AlertDialog.Builder(SettingActivity.this).setMessage(DeviceUtils.getDeviceId(BabySongApplicationProxy.getApplication())).show();
            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                clipboardManager.setText(DeviceUtils.getDeviceId(BabySongApplicationProxy.getApplication()));
                ToastUtils.showShort("已复制到剪贴板");
            }
            return true;
        });

        // A long-press on the rate row shows the value of Utility.getCertificateSHA1Fingerprint in
        // a plain dialog.
        mReviewFrame.setOnLongClickListener(v -> {
            new AlertDialog.Builder(SettingActivity.this).setMessage(Utility.getCertificateSHA1Fingerprint()).show();
            return true;
        });

        View titleView = findViewById(R.id.topbar_title);
        // The title view is looked up by id and may be absent from the layout, hence the null
        // check.
        if (titleView != null) {
            titleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Shows and copies the push registration id only when one exists. Returning
                    // false leaves the long-press unconsumed.
                    String regId = MiPushMessageReceiver.getRegId();
                    if (!TextUtils.isEmpty(regId)) {
                        new AlertDialog.Builder(SettingActivity.this).setMessage(regId).show();
                        ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(CLIPBOARD_SERVICE);
                        if (clipboardManager != null) {
                            clipboardManager.setText(regId);
                            ToastUtils.showShort("已复制到剪贴板");
                        }
                    }

                    return false;
                }
            });
        }
        View player_setting = findViewById(R.id.player_setting);
        // The player settings row is optional in the layout; when it is present, a tap opens
        // PlayerSettingActivity.
        if (player_setting != null) {
            player_setting.setOnClickListener(v -> startActivity(new Intent(SettingActivity.this, PlayerSettingActivity.class)));
        }

        share.setOnClickListener(v -> {
            // Disables the button for one second so a quick double tap cannot open two share
            // panels.
            Utility.disableFor1Second(v);
            List<ShareBottomPop.Target> list = new ArrayList<>();
            list.add(ShareBottomPop.Target.WECHAT);
            list.add(ShareBottomPop.Target.MOMNET);
            list.add(ShareBottomPop.Target.QQ);
            list.add(ShareBottomPop.Target.WEIBO);
            list.add(ShareBottomPop.Target.LINK);
            // This local Share hides the share field inside the lambda. The panel receives a fixed
            // title, fixed text, a download page URL and the launcher icon decoded as a bitmap.
            Share share = new Share();
            share.setTitle("千万家长都在用的儿歌APP，你也来试试吧");
            share.setContent("海量儿歌故事，早教育儿必备");
            share.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorvevia.ergedd");
            Bitmap drawable = BitmapFactory.decodeResource(getResources(), R.drawable.icon_launcher);
            share.setBitmap(drawable);
            // Shown at the bottom of the activity root view, with pv passed along as the page
            // name.
            new ShareBottomPop(SettingActivity.this, share, list, pv). showAtLocation(SettingActivity.this.getRootView(), Gravity.BOTTOM, 0, 0);

        });
        // A tap from a logged-in user does nothing here. Otherwise WeChat must be installed before
        // login starts, and this screen completes the login when a WXLoginEvent arrives.
        accountView.setOnClickListener(v -> {
            if (Utility.getUserStatus()) {
                return;
            }

            if (!WeChatClient.getInstance(SettingActivity.this).isWXAppInstalled()) {
                TrackUtil.trackEvent(pv, "weixin.not.installed");
                ToastUtils.show(SettingActivity.this, R.string.weixin_login_not_installed, Toast.LENGTH_LONG);
                return;
            }

            TrackUtil.trackEvent(pv, "vip.login.click");
            WeChatClient.getInstance(mActivity).login();
        });

        // Logout asks for confirmation first. On OK the server logout runs, and userLogout is
        // called on both success and failure, so local state is cleared even when the request
        // fails.
        logout.setOnClickListener(v -> new ZZOkCancelDialog.Build()
                .setMessage("确认退出当前账号吗？")
                .setTitle("提示")
                .setLayoutId(R.layout.dialog_content)
                .setOkMessage("确定")
                .setCancelMessage("取消")
                .setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Api.user().logout().enqueue(new BaseApiListener<Void>() {
                            @Override
                            protected void onApiSuccess(Void response) {
                                userLogout();
                            }

                            @Override
                            protected void onApiFailure(ApiErrorMessage errorMessage) {
                                userLogout();
                            }
                        });
                    }
                })
                .setCancelListener(null)
                .build(mActivity)
                .show());

        // Rest choices in milliseconds: 0 for no rest, then 15, 30, 45 and 60 minutes; for
        // example, 45 × 60 × 1000 = 2,700,000.
        settingRest.setOnClickListener(v -> {
            List<String> stringList = new ArrayList<>();
            List<String> valueList = new ArrayList<>();

            stringList.add("不休息");
            stringList.add("15分钟");
            stringList.add("30分钟");
            stringList.add("45分钟");
            stringList.add("60分钟");
            valueList.add(String.valueOf(0));
            valueList.add(String.valueOf(15 * 60 * 1000L));
            valueList.add(String.valueOf(30 * 60 * 1000L));
            valueList.add(String.valueOf(45 * 60 * 1000L));
            valueList.add(String.valueOf(60 * 60 * 1000L));

            ZZListDialog.DialogOnItemClickLister lister = new ZZListDialog.DialogOnItemClickLister() {
                @Override
                public void onClick(final int position, final String value) {


                    long restTime = Long.valueOf(value);
                    String time = Utility.ConvertLongTimeToString(restTime);
                    // A positive value is shown in minutes (2,700,000 / 60,000 = 45) and 0 clears
                    // the text. The tracked label is the display string at the chosen position.
                    if (restTime > 0) {
                        restText.setText((restTime / 60000) + "分钟");
                    } else {
                        restText.setText("");
                    }
                    TrackUtil.trackEvent(pv, "time.rest", stringList.get(position), 1L);
                    Preferences.getPreferences(mActivity).setRestTime(restTime);
                }
            };

            ZZListDialog dialog = new ZZListDialog(mActivity, "选择休息频率", stringList, valueList, lister);
            dialog.show();

        });


        // The privacy row opens the user agreement page, using the privacy agreement string as the
        // page title.
        mPrivacyPoilcy.setOnClickListener(v -> Utility.toWebPage(mActivity, Constants.USER_AGREEMENT_URL, mActivity.getString(R.string.user_privacy_agreement)));

    }

    private void enterPayActivity() {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("source", "设置会员权益入口");
        // serverTime is 0 until loginSuccess has parsed a time from a user response.
        intent.putExtra("serverTime", serverTime);
        // Started for a result so that onActivityResult can reload the user after a successful
        // payment.
        startActivityForResult(intent, REQUEST_CODE);
        // VIP source reporting runs after the pay screen has been launched. Its exceptions are
        // caught and printed, so they cannot escape the click handlers that call this method.
        try {
            VipSourceManager.getInstance().getReport().setL1(StatisBusiness.VipPosition.vipb3);
            StaticsEventUtil.statisVipInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void userLogout() {
        // Local user state is cleared before the views are reset. This is reached from a failed
        // requestUserInfo and from both outcomes of the logout request.
        User.logout();
        // Restores the logged-out VIP area: the open-VIP label, a visible open layout, and hidden
        // expiry and renewal views.
        if (accountView != null) {
            accountView.render();
            logout.setVisibility(View.GONE);
            mAddVip.setText(R.string.setting_vip_open);
            openLayout.setVisibility(View.VISIBLE);
            hideVipLimitContent();
        }
        // Baby rows go back to the placeholder text whether or not accountView exists.
        setDefaultBabyInfo();
    }

    private void requestPromotion() {
        Api.config().promotionAppConfigs().enqueue(new BaseApiListener<PromotionConfig[]>() {
            @Override
            protected void onApiSuccess(PromotionConfig[] response) {
                // A null or empty list hides the promotion row.
                if (response == null || response.length == 0) {
                    promotion.setVisibility(View.GONE);
                    return;
                }

                // The first config whose channel equals this build's channel and whose show flag
                // is set is displayed. If none qualifies, the row keeps its layout visibility.
                for (final PromotionConfig config : response) {
                    String channel = ChannelUtil.getChannel();
                    if (channel.equals(config.getChannel())) {
                        if (config.isShow()) {
                            showPromotion(config);
                            break;
                        }
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    private void showPromotion(final PromotionConfig config) {
        promotion.setVisibility(View.VISIBLE);
        promotionText.setText(config.getTitle());
        promotion.setOnClickListener(view -> {
            // The row is disabled for one second on each tap to block repeated navigation.
            Utility.disableFor1Second(promotion);
            Utility.parseTargetUrl(mActivity, config.getUrl());
        });
    }

    private void login(String code) {
        // Exchanges the WeChat code through LoginUtil. On success, the progress overlay shown by
        // onEventMainThread is hidden, the user is applied and posted as an UpdateUserInfoEvent,
        // and a baby row tapped before login reopens its dialog.
        LoginUtil.login(SettingActivity.this, code, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User userInfo) {
                hideProgress();
                ToastUtils.showShort("登录成功!");
                loginSuccess(userInfo);
                EventBus.getDefault().post(new UpdateUserInfoEvent(userInfo));

                if (SettingActivity.this.babyType == 1) {
                    showNicknameDialog();
                } else if (SettingActivity.this.babyType == 2) {
                    showBirthdayDialog();
                } else if (SettingActivity.this.babyType == 3) {
                    showGenderDialog();
                }
                // Reset after each successful login, so a later login started from another entry
                // point opens no baby dialog.
                SettingActivity.this.babyType = 0;
            }

            @Override
            public void onFailed(ApiErrorMessage error) {
                // The overlay is hidden on failure too, so every login attempt ends with the
                // progress view gone.
                hideProgress();
                TrackUtil.trackEvent(pv, "vip.login.fail");
                ToastUtils.showShort("登录失败:" + error.getMessage());
            }
        });
    }

    private void loginSuccess(User userInfo) {
        // Records WeChat as the latest login channel on every call, including reloads from
        // requestUserInfo, and stores the user as the current one.
        Preferences.getPreferences(BabySongApplicationProxy.getApplication()).saveLatestLoginChannel("微信");
        User.setCurrent(userInfo);
        if (userInfo != null) {
            String isContract = userInfo.getIs_contract();
            // Contract users, with is_contract equal to "1", get no open-VIP block; everyone else
            // sees it.
            if ("1".equals(isContract)) {
                openLayout.setVisibility(View.GONE);
            } else {
                openLayout.setVisibility(View.VISIBLE);
            }
            String isVip = userInfo.getIs_vip();
            if ("1".equals(isVip)) {
                long time = 0;
                // vip_endtime is read as seconds and multiplied by 1000 before formatting; for
                // example, "1700000000" becomes 1,700,000,000,000 ms. An empty or unparsable value
                // leaves time at 0.
                String vipTime = userInfo.getVip_endtime();
                if (!TextUtils.isEmpty(vipTime)) {
                    try {
                        time = Long.parseLong(vipTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String endDate = TimeUtils.format(time * 1000, "yyyy-MM-dd");
                // With a formatted date, the expiry is shown, and the renewal button appears only
                // for non-contract users. An empty date hides both views.
                if (!TextUtils.isEmpty(endDate)) {
                    vipLimit.setText(endDate);
                    vipLimit.setVisibility(View.VISIBLE);
                    if ("1".equals(isContract)) {
                        vipOpen.setVisibility(View.GONE);
                    } else {
                        vipOpen.setText(R.string.setting_vip_renew);
                        vipOpen.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideVipLimitContent();
                }
                // VIP users also see the renew label on the add button.
                mAddVip.setText(R.string.setting_vip_renew);
            } else {
                vipLimit.setText("永久");
                vipLimit.setVisibility(View.VISIBLE);
                vipOpen.setVisibility(View.GONE);
            }
            // The server time, when present and numeric, is kept for the pay screen; a parse
            // failure leaves the previous value in place.
            String lastServerTime = userInfo.getTime();
            if (!TextUtils.isEmpty(lastServerTime)) {
                try {
                    serverTime = Long.parseLong(lastServerTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (accountView != null) {
            accountView.render();
            logout.setVisibility(View.VISIBLE);
        }
        TrackUtil.trackEvent(pv, "vip.login.success", Utility.getReportLable(), "");

        // setSignInfo and setBabyInfo both accept a null user and fall back to their defaults.
        setSignInfo(userInfo);
        setBabyInfo(userInfo);
    }

    private void setSignInfo(User user) {
        // Without a user or without point data, the button shows 签到领积分 with click status 1.
        if (user == null) {
            setSignText("签到领积分");
            setSignClickStatus(1);
            return;
        }

        PointData pointData = user.getPoint_data();
        if (pointData == null) {
            setSignText("签到领积分");
            setSignClickStatus(1);
            return;
        }

        // return_type sets the account view's click status, and a non-numeric value falls back to
        // 1. For type "3" the status can be overridden to 2 further down.
        String returnType = pointData.getReturn_type();
        try {
            setSignClickStatus(Integer.parseInt(returnType));
        } catch (Exception e) {
            e.printStackTrace();
            setSignClickStatus(1);
        }

        String buttonMsg = pointData.getButton_message();
        List<DailyData> dailyDatas = pointData.getDaily();

        // Type "2": button_message is a pending point count. Points from task 3003 (when the
        // stored share status is true) and task 3001 (when the stored video duration is at least
        // 30 * 60 = 1800) are added unless their user_task is "2". For example, a message of "20"
        // plus an unfinished 3003 worth "10" with sharing done shows 30积分待领取.
        if ("2".equals(returnType)) {
            int canGetIntegral = 0;
            try {
                canGetIntegral = Integer.parseInt(buttonMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no daily tasks, the parsed count is shown when it is positive; otherwise the
            // default sign text is shown.
            if (dailyDatas == null || dailyDatas.size() == 0) {
                if (canGetIntegral > 0) {
                    setSignText(canGetIntegral + "积分待领取");
                } else {
                    setSignText("签到领积分");
                }
                return;
            }
            boolean shareStatus = Preferences.getPreferences(SettingActivity.this).getShareStatus();
            long playTime = Preferences.getPreferences(SettingActivity.this).getVideoDuration();
            // A point string that cannot be parsed is skipped and does not change the sum.
            for (DailyData d : dailyDatas) {
                String point = d.getPoint();
                String dailyId = d.getId();
                String status = d.getUser_task();
                if (shareStatus && "3003".equals(dailyId)) {
                    if (!"2".equals(status)) {
                        try {
                            int value = Integer.parseInt(point);
                            canGetIntegral += value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (playTime >= 30 * 60 && "3001".equals(dailyId)) {
                    if (!"2".equals(status)) {
                        try {
                            int value = Integer.parseInt(point);
                            canGetIntegral += value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            setSignText(canGetIntegral + "积分待领取");
        } else if ("3".equals(returnType)) {
            // Type "3" starts from zero and does not treat the message as a number. For example,
            // only 3001 worth "5" pending with a duration of 1800 or more gives 5积分待领取 and status
            // 2; a sum of 0 shows button_message unchanged.
            int canGetIntegral = 0;
            if (dailyDatas == null || dailyDatas.size() == 0) {
                setSignText(buttonMsg);
                return;
            }
            boolean shareStatus = Preferences.getPreferences(SettingActivity.this).getShareStatus();
            long playTime = Preferences.getPreferences(SettingActivity.this).getVideoDuration();
            for (DailyData d : dailyDatas) {
                String point = d.getPoint();
                String dailyId = d.getId();
                String status = d.getUser_task();
                if (shareStatus && "3003".equals(dailyId)) {
                    if (!"2".equals(status)) {
                        try {
                            int value = Integer.parseInt(point);
                            canGetIntegral += value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (playTime >= 30 * 60 && "3001".equals(dailyId)) {
                    if (!"2".equals(status)) {
                        try {
                            int value = Integer.parseInt(point);
                            canGetIntegral += value;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (canGetIntegral > 0) {
                setSignText(canGetIntegral + "积分待领取");
                setSignClickStatus(2);
            } else {
                setSignText(buttonMsg);
            }
        } else {
            // Any other return type shows the server's button message as it is.
            setSignText(buttonMsg);
        }
    }

    private void setSignClickStatus(int type) {
        // Both sign setters do nothing while accountView is null.
        if (accountView != null) {
            accountView.setReportType(type);
        }
    }

    private void setSignText(String msg) {
        if (accountView != null) {
            accountView.setSignBtnText(msg);
        }
    }

    private void setBabyInfo(User userInfo) {
        if (userInfo == null) {
            setDefaultBabyInfo();
            return;
        }
        BabyInfo babyInfo = userInfo.getBaby();
        if (babyInfo == null) {
            setDefaultBabyInfo();
            return;
        }
        // A server value equal to the placeholder string counts as unset, so the row shows the
        // placeholder in the highlighted color; real values use the normal text color.
        String defaultName = getString(R.string.setting_baby_default);
        String nickName = babyInfo.getNickname();
        if (!TextUtils.isEmpty(nickName) && !defaultName.equals(nickName)) {
            baby_nickname.setText(nickName);
            baby_nickname.setTextColor(getResources().getColor(R.color.color_text_66));
        } else {
            baby_nickname.setText(R.string.setting_baby_default);
            baby_nickname.setTextColor(getResources().getColor(R.color.bottom_tab_checked_color));
        }
        String gender = babyInfo.getGender();
        String genderStr = babyInfo.getGender_str();
        if (!TextUtils.isEmpty(genderStr) && !defaultName.equals(genderStr)) {
            baby_gender.setText(genderStr);
            baby_gender.setTextColor(getResources().getColor(R.color.color_text_66));
        } else {
            baby_gender.setText(R.string.setting_baby_default);
            baby_gender.setTextColor(getResources().getColor(R.color.bottom_tab_checked_color));
        }
        String birthday = babyInfo.getBirthday();
        String birthdayStr = babyInfo.getBirthday_str();
        if (!TextUtils.isEmpty(birthdayStr) && !defaultName.equals(birthdayStr)) {
            baby_birthday.setText(birthdayStr);
            baby_birthday.setTextColor(getResources().getColor(R.color.color_text_66));
        } else {
            baby_birthday.setText(R.string.setting_baby_default);
            baby_birthday.setTextColor(getResources().getColor(R.color.bottom_tab_checked_color));
        }
        babyId = babyInfo.getBabyid();
        // The baby data is mirrored into the current Device, created from Device.getDefault when
        // none exists, and written back with Device.setCurrent.
        Device cDevice = Device.getCurrent();
        if (cDevice == null) {
            cDevice = Device.getDefault();
        }
        cDevice.setNickname(nickName);
        // Server gender "-1" maps to device gender 2, "1" maps to 3, and anything else, null
        // included, maps to 1; submitBabyInfo uses the same mapping.
        if ("-1".equals(gender)) {
            cDevice.setGender(2);
        } else if ("1".equals(gender)) {
            cDevice.setGender(3);
        } else {
            cDevice.setGender(1);
        }
        // birthday is the raw server value; when it is null or not numeric, the device birthday
        // becomes 0.
        long birthdayLong = 0;
        try {
            birthdayLong = Long.parseLong(birthday);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cDevice.setBirthday(birthdayLong);
        Device.setCurrent(cDevice);
    }

    private void setDefaultBabyInfo() {
        // Puts the placeholder in the highlighted color on all three rows, matching the unset case
        // in setBabyInfo.
        baby_nickname.setText(R.string.setting_baby_default);
        baby_nickname.setTextColor(getResources().getColor(R.color.bottom_tab_checked_color));
        baby_birthday.setText(R.string.setting_baby_default);
        baby_birthday.setTextColor(getResources().getColor(R.color.bottom_tab_checked_color));
        baby_gender.setText(R.string.setting_baby_default);
        baby_gender.setTextColor(getResources().getColor(R.color.bottom_tab_checked_color));
    }

    private void hideVipLimitContent() {
        vipLimit.setVisibility(View.GONE);
        vipOpen.setVisibility(View.GONE);
    }

    private void loginThirdParty(QQUser data) {
        // Logs in with the QQ open id and the whole QQ user serialized to JSON, passing 4 as the
        // first argument. Success records QQ as the latest login channel, stores the user, and
        // refreshes the account view and the logout button.
        Api.user().loginThirdParty(4, data.getOpenId(), JSONUtil.toJSON(data)).enqueue(new BaseApiListener<User>() {
            @Override
            protected void onApiSuccess(User response) {
                ToastUtils.showShort("登录成功!");
                Preferences.getPreferences(BabySongApplicationProxy.getApplication()).saveLatestLoginChannel("QQ");
                User.setCurrent(response);
                if (accountView != null) {
                    accountView.render();
                    logout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                ToastUtils.showShort("登录失败:" + errorMessage.getMessage());
            }
        });
    }

    public void onEventMainThread(WXLoginEvent event) {
        // EventBus delivers the WeChat auth code here on the main thread. The progress overlay
        // stays until login() reports success or failure.
        showPorgress();
        login(event.getCode());
    }

    public void onEventMainThread(QQUser data) {
        // The account view and the logout button update before the nickname check; a QQ user with
        // an empty nickname is not sent to the server.
        accountView.render();
        logout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(data.getNickname())) {
            return;
        }
        loginThirdParty(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the QQ client first, so QQ authorization flows finish whatever the
        // request code.
        QQClient.getInstance().authorizeCallBack(requestCode, resultCode, data);
        QQClient.getInstance().onActivityResult(requestCode, resultCode, data);
        // After the pay screen, an OK result with payResult set to true reloads the user so the
        // VIP state shows the purchase; a null intent is ignored.
        if (requestCode == REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            boolean payResult = data.getBooleanExtra("payResult", false);
            if (payResult) {
                requestUserInfo();
            }
        } else if (requestCode == REQUEST_INTEGRAL_CODE && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            // After IntegralActivity, isrefresh set to true reloads the user so the point text
            // updates.
            boolean update = data.getBooleanExtra("isrefresh", false);
            if (update) {
                requestUserInfo();
            }
        }
    }

    /**
     * WeChat pay, pay-finished and share-success events all reload the user, which refreshes the
     * VIP and sign texts.
     */
    public void onEventMainThread(WXPayEvent event) {
        requestUserInfo();
    }

    public void onEventMainThread(PayFinishEvent event) {
        requestUserInfo();
    }

    public void onEventMainThread(ShareSuccessEvent event) {
        requestUserInfo();
    }

    private void showPorgress() {
        // Shows the overlay, the spinner and the spinner's direct parent together, and
        // hideProgress undoes all three. Each login and baby-submit path pairs this call with a
        // hideProgress in both of its callbacks.
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        View parent = (View) progressBar.getParent();
        parent.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        View parent = (View) progressBar.getParent();
        parent.setVisibility(View.GONE);
    }

    private void showNicknameDialog() {
        TrackUtil.trackEvent(pv, "baby.name.click");
        // Birthday and gender are read back from the row texts. The birthday text is converted
        // with yyyy-MM-dd and the gender text is reduced to "1", "-1" or "0" by getGenderType, so
        // the submit sends the unchanged fields together with the new name.
        final String nickname = baby_nickname.getText().toString();
        final String birthdayStr = baby_birthday.getText().toString();
        final String birthday = TimeUtils.date2TimeStamp(birthdayStr, "yyyy-MM-dd");
        final String genderStr = baby_gender.getText().toString();
        final String genderType = getGenderType(genderStr);
        BabyInfoDialog.DialogOnConfirmClickLister lister = new BabyInfoDialog.DialogOnConfirmClickLister() {
            @Override
            public void onClick(String name) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showPorgress();
                submitBabyInfo(name, birthday, genderType, "1");
            }
        };
        // Kept in the field so the confirm listener can dismiss it before submitting.
        dialog = new BabyInfoDialog(mActivity, "nickname", lister);
        dialog.setNickname(nickname);
        dialog.show();
    }

    private void showBirthdayDialog() {
        TrackUtil.trackEvent(pv, "baby. birthday.click");
        final String nickname = baby_nickname.getText().toString();
        final String birthdayStr = baby_birthday.getText().toString();
        final String genderStr = baby_gender.getText().toString();
        final String genderType = getGenderType(genderStr);
        BabyInfoDialog.DialogOnConfirmClickLister lister = new BabyInfoDialog.DialogOnConfirmClickLister() {
            @Override
            public void onClick(String birthday) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showPorgress();
                // The birthday string returned by the dialog is submitted as it is; submitBabyInfo
                // later parses it and formats it with TimeUtils.formatBySecond for display.
                submitBabyInfo(nickname, birthday, genderType, "2");
            }
        };
        dialog = new BabyInfoDialog(mActivity, "birthday", lister);
        // Prefilled with the current birthday text, not with a timestamp.
        dialog.setBirthdayText(birthdayStr);
        dialog.show();
    }

    private void showGenderDialog() {
        TrackUtil.trackEvent(pv, "baby.Gender.click");
        final String nickname = baby_nickname.getText().toString();
        final String birthdayStr = baby_birthday.getText().toString();
        final String birthday = TimeUtils.date2TimeStamp(birthdayStr, "yyyy-MM-dd");
        final String genderStr = baby_gender.getText().toString();
        BabyInfoDialog.DialogOnConfirmClickLister lister = new BabyInfoDialog.DialogOnConfirmClickLister() {
            @Override
            public void onClick(String gender) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showPorgress();
                // The gender value from the dialog is passed straight through; submitBabyInfo
                // compares it with "1" and "-1".
                submitBabyInfo(nickname, birthday, gender, "3");
            }
        };
        dialog = new BabyInfoDialog(mActivity, "gender", lister);
        dialog.setGender(genderStr);
        dialog.show();
    }

    private void submitBabyInfo(final String nickname, final String birthday, final String genderType, final String type) {
        SubmitBabyInfoUtil.submitBabyInfo(SettingActivity.this, nickname, birthday, genderType, new SubmitBabyInfoUtil.SubmitResult() {
            @Override
            public void onSuccess(BabySuccess response) {
                hideProgress();
                TrackUtil.trackEvent(pv, "baby.info.success");
                babyId = response.getBabyid();
                // The beginner task is completed only when all three fields are set: a non-empty
                // nickname, a birthday other than "0" and a gender other than "0". For example, a
                // gender text without 男 or 女 gives "0", so no task is sent.
                if (!TextUtils.isEmpty(nickname) && !"0".equals(birthday) && !"0".equals(genderType)) {
                    completeTask();
                }
                // type tells which row changed; only that row's text and the matching Device field
                // are updated here.
                if ("1".equals(type)) {
                    baby_nickname.setText(nickname);
                    baby_nickname.setTextColor(getResources().getColor(R.color.color_text_66));
                    //更新当前设备信息
                    Device cDevice = Device.getCurrent();
                    if (cDevice == null) {
                        cDevice = Device.getDefault();
                    }
                    cDevice.setNickname(nickname);
                    Device.setCurrent(cDevice);
                } else if ("2".equals(type)) {
                    // An unparsable birthday becomes 0 before it is formatted and stored on the
                    // device.
                    long birthdayLong = 0;
                    try {
                        birthdayLong = Long.parseLong(birthday);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String birthdayStr = TimeUtils.formatBySecond(birthdayLong, "yyyy-MM-dd");
                    baby_birthday.setText(birthdayStr);
                    baby_birthday.setTextColor(getResources().getColor(R.color.color_text_66));
                    //更新当前设备信息
                    Device cDevice = Device.getCurrent();
                    if (cDevice == null) {
                        cDevice = Device.getDefault();
                    }
                    cDevice.setBirthday(birthdayLong);
                    Device.setCurrent(cDevice);
                } else if ("3".equals(type)) {
                    // Gender "1" shows 男宝宝, "-1" shows 女宝宝, and any other value shows the
                    // placeholder.
                    String gender = getResources().getString(R.string.setting_baby_default);
                    if ("1".equals(genderType)) {
                        gender = "男宝宝";
                    } else if ("-1".equals(genderType)) {
                        gender = "女宝宝";
                    }
                    baby_gender.setText(gender);
                    baby_gender.setTextColor(getResources().getColor(R.color.color_text_66));
                    //更新当前设备信息
                    Device cDevice = Device.getCurrent();
                    if (cDevice == null) {
                        cDevice = Device.getDefault();
                    }
                    // Uses the same device gender mapping as setBabyInfo: "-1" gives 2, "1" gives
                    // 3, and anything else gives 1.
                    if ("-1".equals(genderType)) {
                        cDevice.setGender(2);
                    } else if ("1".equals(genderType)) {
                        cDevice.setGender(3);
                    } else {
                        cDevice.setGender(1);
                    }
                    Device.setCurrent(cDevice);
                }

            }

            @Override
            public void onFailed(ApiErrorMessage error) {
                hideProgress();
                // Failure tracks the error message and code, then names the failed field in a long
                // toast; an unknown type gets the generic text.
                TrackUtil.trackEvent(pv, "baby.info.fail", error.getMessage(), error.getCode());
                String tip = "宝宝信息设置失败";
                if ("1".equals(type)) {
                    tip = "宝宝昵称设置失败";
                } else if ("2".equals(type)) {
                    tip = "宝宝生日设置失败";
                } else if ("3".equals(type)) {
                    tip = "宝宝性别设置失败";
                }
                ToastUtils.show(SettingActivity.this, tip, Toast.LENGTH_LONG);
            }
        });
    }

    private void completeTask() {
        // Reports task 2001 in the beginner group. A non-null result records the credit, shows the
        // added points with a link that opens IntegralActivity for REQUEST_INTEGRAL_CODE, and
        // reloads the user so the point text updates. Failures are ignored.
        CompleteTaskUtil.completeTask(SettingActivity.this, "2001", "beginner", new CompleteTaskUtil.CompleteResult() {
            @Override
            public void onSuccess(TaskDoneInfo taskDoneInfo) {
                if (taskDoneInfo != null) {
                    String add_point = taskDoneInfo.getAdd_point();
                    StaticsEventUtil.statisCredit(add_point, "2001", StatisBusiness.Event.add);
                    ToastUtils.showIngegral(SettingActivity.this, "积分+" + add_point + "，到", new ToastUtils.ToastOnConfirmClickLister() {
                        @Override
                        public void onClick() {
                            Intent integralIntent = new Intent(mActivity, IntegralActivity.class);
                            startActivityForResult(integralIntent, REQUEST_INTEGRAL_CODE);
                        }
                    });
                    requestUserInfo();
                }
            }

            @Override
            public void onFailed(ApiErrorMessage error) {

            }
        });
    }

    private String getGenderType(String genderStr) {
        // Reduces a displayed gender text to the server code: text containing 男 gives "1",
        // otherwise text containing 女 gives "-1", and empty or other text gives "0". For example,
        // "女宝宝" gives "-1".
        String gender = "0";
        if (TextUtils.isEmpty(genderStr)) {
            return gender;
        }
        if (genderStr.contains("男")) {
            gender = "1";
        } else if (genderStr.contains("女")) {
            gender = "-1";
        }
        return gender;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clears the VIP source L1 that enterPayActivity set; exceptions from the reporting
            // singleton are caught and printed.
            VipSourceManager.getInstance().getReport().setL1(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
