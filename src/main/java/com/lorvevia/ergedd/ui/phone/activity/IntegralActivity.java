/*
 * Builds the points page: a seven-day check-in strip, three groups of reward tasks, the user's
 * point balance, a banner that sums the rewards waiting to be claimed, and an entry to the
 * exchange mall. loadDatas fetches one signed IntegralInfo and hands it to initPage, which fills
 * each section. Each task button's visible text doubles as its state: setTaskReceiveStatus writes
 * one of the label strings, and onViewClicked, getTasks and getReceivingIntegral compare the text
 * against those same labels to decide what to do. Claiming a reward, paying, logging in or coming
 * back to the page reloads everything and sets isrefresh, which backResult passes back to the
 * caller.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.data.DailyData;
import com.lorvevia.ergedd.data.DailyTaskInfo;
import com.lorvevia.ergedd.data.IntegralConfigInfo;
import com.lorvevia.ergedd.data.IntegralInfo;
import com.lorvevia.ergedd.data.MallEntranceAreaInfo;
import com.lorvevia.ergedd.data.MemorialTaskInfo;
import com.lorvevia.ergedd.data.NewTaskInfo;
import com.lorvevia.ergedd.data.NoticeIdsInfo;
import com.lorvevia.ergedd.data.NoticeInfo;
import com.lorvevia.ergedd.data.SigninHeaderInfo;
import com.lorvevia.ergedd.data.SigninInfo;
import com.lorvevia.ergedd.data.SigninListInfo;
import com.lorvevia.ergedd.data.TaskDoneInfo;
import com.lorvevia.ergedd.data.TaskInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.UpdateUserInfoEvent;
import com.lorvevia.ergedd.event.WXPayEvent;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.CompleteTaskUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.AccountView;
import com.lorvevia.ergedd.view.IntegralDialog;
import com.lorvevia.ergedd.view.MyScrollView;
import com.brironix.ergedd.api.service.IntegralAPI;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@Router("integral")
public class IntegralActivity extends UIBaseActivity {

    /**
     * Page name used as the tracking key for every event here and as the log tag in
     * requestUserInfo.
     */
    private String pv = "integral";
    /**
     * Request code for PayActivity; onActivityResult reloads the page when the result carries a
     * true "payResult".
     */
    public static final int REQUEST_CODE = 102;//支付返回码
    /**
     * Shared by the points detail page and the exchange page; a true "isChange" result only
     * refreshes the user info, not the whole page.
     */
    public static final int CONVERSION_REQUEST_CODE = 100;//兑换积分商品返回码

    @BindView(R.id.main_content)
    MyScrollView mainContent;
    @BindView(R.id.img_network_error_default)
    ImageView imgNetworkErrorDefault;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.account_view)
    AccountView accountView;
    @BindView(R.id.integral_exchange_img)
    ImageView integralExchangeImg;

    @BindView(R.id.signin_help)
    ImageView signinHelp;
    @BindView(R.id.signin_first_img)
    ImageView signinFirstImg;
    @BindView(R.id.signin_second_img)
    ImageView signinSecondImg;
    @BindView(R.id.signin_third_img)
    ImageView signinThirdImg;
    @BindView(R.id.signin_fouth_img)
    ImageView signinFouthImg;
    @BindView(R.id.signin_fifth_img)
    ImageView signinFifthImg;
    @BindView(R.id.signin_sixth_img)
    ImageView signinSixthImg;
    @BindView(R.id.signin_seventh_img)
    ImageView signinSeventhImg;
    @BindView(R.id.signin_first_text)
    TextView signinFirstText;
    @BindView(R.id.signin_second_text)
    TextView signinSecondText;
    @BindView(R.id.signin_third_text)
    TextView signinThirdText;
    @BindView(R.id.signin_fouth_text)
    TextView signinFouthText;
    @BindView(R.id.signin_fifth_text)
    TextView signinFifthText;
    @BindView(R.id.signin_sixth_text)
    TextView signinSixthText;
    @BindView(R.id.signin_seventh_text)
    TextView signinSeventhText;

    @BindView(R.id.signin_first_integral)
    TextView signinFirstIntegral;
    @BindView(R.id.signin_second_integral)
    TextView signinSecondIntegral;
    @BindView(R.id.signin_third_integral)
    TextView signinThirdIntegral;
    @BindView(R.id.signin_fouth_integral)
    TextView signinFouthIntegral;
    @BindView(R.id.signin_fifth_integral)
    TextView signinFifthIntegral;
    @BindView(R.id.signin_sixth_integral)
    TextView signinSixthIntegral;
    @BindView(R.id.signin_seventh_integral)
    TextView signinSeventhIntegral;
    @BindView(R.id.signin_receive_layout)
    RelativeLayout signinReceiveLayout;
    @BindView(R.id.signin_receive_integral)
    TextView signinReceiveIntegral;
    @BindView(R.id.signin_receive_integral_text)
    TextView signinReceiveIntegralText;
    @BindView(R.id.signin_get_all)
    TextView signinGetAll;
    @BindView(R.id.signin_login)
    TextView signinLogin;
    @BindView(R.id.signin_warn_text)
    TextView signTitle;
    @BindView(R.id.signin_tomrroy_warn)
    TextView signExplain;

    @BindView(R.id.task_new_text)
    TextView taskNewText;
    @BindView(R.id.task_daily_text)
    TextView taskDailyText;
    @BindView(R.id.task_memorial_text)
    TextView taskMemorialText;

    @BindView(R.id.task_new_babyinfo)
    RelativeLayout taskNewBabyinfo;
    @BindView(R.id.integral_babyinfo_prefect)
    TextView integralBabyinfoPrefect;
    @BindView(R.id.integral_babyinfo_score)
    TextView integralBabyinfoScore;
    @BindView(R.id.integral_babyinfo_title)
    TextView integralBabyinfoTitle;

    @BindView(R.id.task_new_vip)
    RelativeLayout taskNewVip;
    @BindView(R.id.integral_vip_prefect)
    TextView integralVipPrefect;
    @BindView(R.id.integral_vip_score)
    TextView integralVipScore;
    @BindView(R.id.integral_vip_title)
    TextView integralVipTitle;

    @BindView(R.id.task_daily_video)
    RelativeLayout taskDailyVideo;
    @BindView(R.id.integral_video_prefect)
    TextView integralVideoPrefect;
    @BindView(R.id.integral_video_score)
    TextView integralVideoScore;
    @BindView(R.id.integral_video_title)
    TextView integralVideoTitle;

    @BindView(R.id.task_daily_share)
    RelativeLayout taskDailyShare;
    @BindView(R.id.integral_share_prefect)
    TextView integralSharePrefect;
    @BindView(R.id.integral_share_score)
    TextView integralShareScore;
    @BindView(R.id.integral_share_title)
    TextView integralShareTitle;

    @BindView(R.id.task_memorial_vip)
    RelativeLayout taskMemorialVip;
    @BindView(R.id.integral_memorial_day_prefect)
    TextView integralMemorialDayPrefect;
    @BindView(R.id.integral_memorial_day_score)
    TextView integralMemorialDayScore;
    @BindView(R.id.integral_memorial_day_title)
    TextView integralMemorialDayTitle;
    @BindView(R.id.integral_memorial_day_award)
    TextView integralMemorialDayAward;

    @BindView(R.id.task_memorial_birthday)
    RelativeLayout taskMemorialBirthday;
    @BindView(R.id.integral_birthday_prefect)
    TextView integralBirthdayPrefect;
    @BindView(R.id.integral_birthday_score)
    TextView integralBirthdayScore;
    @BindView(R.id.integral_birthday_title)
    TextView integralBirthdayTitle;

    //积分详情 更多
    private PopupWindow mPopupWindow;

    //普通状态提示语
    private String signRule = "";
    /**
     * Filled from string resources in initView and then only read. setTaskReceiveStatus writes
     * these exact strings onto the task buttons and the click handlers compare against them, so
     * both sides must use these fields for a button's state to be recognised.
     */
    private String prefectStr = "";
    private String completeStr = "";
    private String buyStr = "";
    private String receiveStr = "";

    /**
     * Point rewards of the video and share daily tasks as strings, kept by initDailyTask so
     * getReceivingIntegral can add them up later; they stay "0" until a daily list arrives.
     */
    private String videoPoint = "0";
    private String sharePoint = "0";
    /**
     * Becomes true after any reload or claim that may change the balance and is returned to the
     * caller as the "isrefresh" extra by backResult.
     */
    private boolean isrefresh = false;
    /**
     * Id lists from the last notice in the load response; getTasks rebuilds only the daily list
     * inside it before sending it to the claim-all request.
     */
    private NoticeIdsInfo ids;

    @BindView(R.id.integral_daliy_task_warn)
    TextView integralDaliyTaskWarn;
    @BindView(R.id.integral_new_task_warn)
    TextView integralNewTaskWarn;
    @BindView(R.id.integral_memorial_day_warn)
    TextView integralMemorialDayWarn;
    @BindView(R.id.integral_birthday_warn)
    TextView integralBirthdayWarn;
    @BindView(R.id.task_daily_title)
    LinearLayout taskDailyTitle;
    @BindView(R.id.task_memorial_title)
    LinearLayout taskMemorialTitle;
    @BindView(R.id.task_new_title)
    LinearLayout taskNewTitle;

    /**
     * A null context is ignored instead of throwing.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, IntegralActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        // Binding must come before initView and initData, since both touch the bound views
        // straight away.
        ButterKnife.bind(this);
        setBackButton(true);

        initView();
        initData();
        TrackUtil.trackEvent(pv, "show");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-entering an existing instance counts as a refresh and reloads every section from the
        // server.
        isrefresh = true;
        loadDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, pv);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, pv);
    }

    /**
     * Sets up the title bar, the account header, the banner size and the four state label strings
     * that later parsing of button text depends on.
     */
    private void initView() {
        setActivityTitle(R.string.integral_title_text);
        setTopbarRightAction(R.drawable.title_more_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePop();
            }
        });

        // Logged-in users are ignored here; for others a WeChat login starts only when the WeChat
        // app is installed, otherwise a toast explains why nothing happened.
        accountView.setOnClickListener(view -> {
            if (Utility.getUserStatus()) {
                return;
            }
            if (!WeChatClient.getInstance(IntegralActivity.this).isWXAppInstalled()) {
                TrackUtil.trackEvent(pv, "weixin.not.installed");
                ToastUtils.show(IntegralActivity.this, R.string.weixin_login_not_installed, Toast.LENGTH_LONG);
                return;
            }
            TrackUtil.trackEvent(pv, "vip.login.click");
            WeChatClient.getInstance(mActivity).login();
        });

        //设置图片大小
        int screenWidth = DeviceUtils.getScreenWidth(this);
        // Keeps the banner at a 750:360 aspect ratio across screen widths, for example a 1080 px
        // wide screen gives 1080 * 360 / 750 = 518 px (integer division drops the .4).
        int exchangeImageHeight = screenWidth * 360 / 750;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, exchangeImageHeight);
        integralExchangeImg.setLayoutParams(layoutParams);

        prefectStr = getString(R.string.integral_perfect_text);
        completeStr = getString(R.string.integral_complete_text);
        buyStr = getString(R.string.integral_buy_text);
        receiveStr = getString(R.string.integral_receive_text);
    }

    /**
     * Builds a fresh popup on every tap with two entries, points detail and exchange records; each
     * entry dismisses the popup before it navigates.
     */
    private void showMorePop() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_integral_more, null);

        LinearLayout integralDetailLayout = view.findViewById(R.id.integral_detail_layout);
        integralDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                Intent intent = new Intent(mActivity, IntegralDetailActivity.class);
                startActivityForResult(intent, CONVERSION_REQUEST_CODE);
                TrackUtil.trackEvent(pv, "points.details.click");
            }
        });

        LinearLayout integralRecordLayout = view.findViewById(R.id.integral_record_layout);
        integralRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                TrackUtil.trackEvent(pv, "exchange.record.click");
                ExChangeRecordActivity.start(mActivity);
            }
        });

        // Passing true makes the popup focusable, so it takes key events such as back while it is
        // shown.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background drawable lets the focusable popup be dismissed by touches outside
        // it on older platform releases.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(() -> {
        });
        ImageView settingView = findViewById(R.id.topbar_right_action_image);
        // Anchored just below the top bar's right action image, the same view that
        // setTopbarRightAction supplied.
        mPopupWindow.showAsDropDown(settingView);
    }

    private void initData() {
        loadDatas();
    }

    @OnClick({R.id.integral_vip_prefect, R.id.integral_birthday_prefect, R.id.integral_memorial_day_prefect
            , R.id.integral_babyinfo_prefect, R.id.integral_share_prefect, R.id.integral_video_prefect
            , R.id.signin_help, R.id.signin_get_all, R.id.signin_login, R.id.integral_exchange_img})
    public void onViewClicked(View view) {
        // Every task button first records a click event, then requires login, then reads its own
        // current label: the action label opens payment, leaves this page or jumps to the main
        // screen, while the receive label claims the reward through completeTask with the task id
        // and category. Labels like completed or receiving match neither branch, so the tap does
        // nothing more.
        switch (view.getId()) {
            case R.id.integral_exchange_img://兑换中心
                Intent exchangeIntent = new Intent(mActivity, IntegralExchangeActivity.class);
                mActivity.startActivityForResult(exchangeIntent, CONVERSION_REQUEST_CODE);
                TrackUtil.trackEvent(pv, "points.redeem.click");
                break;
            case R.id.signin_help:
                // signRule is only filled by initSignHeader, so before a successful load the help
                // icon does nothing.
                if (!TextUtils.isEmpty(signRule)) {
                    TrackUtil.trackEvent(pv, "signin.rules.click");
                    IntegralDialog signinDialog = new IntegralDialog(mActivity, "签到规则", signRule);
                    signinDialog.show();
                }
                break;
            case R.id.integral_vip_prefect://新手任务开通会员
                TrackUtil.trackEvent(pv, "VIP.purchase1.click");
                if (!Utility.getUserStatus()) {
                    loginWarn();
                    return;
                }
                String vipStatus = integralVipPrefect.getText().toString();
                if (buyStr.equals(vipStatus)) {//购买vip
                    Intent intent = new Intent(this, PayActivity.class);
                    // The source extra tags which of the two VIP entries opened the payment page;
                    // both use REQUEST_CODE so onActivityResult treats them the same.
                    intent.putExtra("source", "存钱罐新手任务入口");
                    intent.putExtra("serverTime", 0);
                    startActivityForResult(intent, REQUEST_CODE);
                } else if (receiveStr.equals(vipStatus)) {//领取奖励
                    completeTask("2002", "beginner");
                }
                break;
            case R.id.integral_babyinfo_prefect://新手任务完善资料
                TrackUtil.trackEvent(pv, "baby.information1.click");
                if (!Utility.getUserStatus()) {
                    loginWarn();
                    return;
                }
                String babyInfoStatus = integralBabyinfoPrefect.getText().toString();
                if (prefectStr.equals(babyInfoStatus)) {
                    finish();
                } else if (receiveStr.equals(babyInfoStatus)) {//领取货币
                    completeTask("2001", "beginner");
                }
                break;
            case R.id.integral_video_prefect://日常任务观看视频
                TrackUtil.trackEvent(pv, "watching.30minutes.click");
                if (!Utility.getUserStatus()) {
                    loginWarn();
                    return;
                }
                String videoStatus = integralVideoPrefect.getText().toString();
                if (completeStr.equals(videoStatus)) {
                    // Sets tab 0 as the last used tab before starting MainActivity, so the main
                    // screen opens on that tab.
                    Preferences.getPreferences(mActivity).setLastUsingTab(0);
                    MainActivity.start(mActivity, true);
                } else if (receiveStr.equals(videoStatus)) {//领取货币完成任务
                    completeTask("3001", "daily");
                }
                break;
            case R.id.integral_share_prefect://日常任务分享给好友
                TrackUtil.trackEvent(pv, "share.friend.click");
                if (!Utility.getUserStatus()) {
                    loginWarn();
                    return;
                }
                String shareStatus = integralSharePrefect.getText().toString();
                if (completeStr.equals(shareStatus)) {
                    finish();
                } else if (receiveStr.equals(shareStatus)) {//领取货币完成任务
                    completeTask("3003", "daily");
                }
                break;
            case R.id.integral_memorial_day_prefect://纪念日任务开通会员
                TrackUtil.trackEvent(pv, "VIP.purchase2.click");
                if (!Utility.getUserStatus()) {
                    loginWarn();
                    return;
                }
                String memorialStatus = integralMemorialDayPrefect.getText().toString();
                if (buyStr.equals(memorialStatus)) {//购买vip
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("source", "存钱罐纪念日任务入口");
                    intent.putExtra("serverTime", 0);
                    startActivityForResult(intent, REQUEST_CODE);
                } else if (receiveStr.equals(memorialStatus)) {//领取货币完成任务
                    completeTask("4001", "memorial");
                }
                break;
            case R.id.integral_birthday_prefect://纪念日任务完成宝宝生日
                TrackUtil.trackEvent(pv, "baby.information2.click");
                if (!Utility.getUserStatus()) {
                    loginWarn();
                    return;
                }
                String birthdayStatus = integralBirthdayPrefect.getText().toString();
                if (prefectStr.equals(birthdayStatus)) {
                    finish();
                } else if (receiveStr.equals(birthdayStatus)) {//领取货币完成任务
                    completeTask("4002", "memorial");
                }
                break;
            case R.id.signin_get_all://一键领取
                TrackUtil.trackEvent(pv, "points.quickly.click");
                // Shows the loading overlay first; loadDatas hides it after the claim succeeds,
                // and the failure callback hides it itself.
                showPorgress();
                getAllIntegral();
                break;
            case R.id.signin_login:
                if (!WeChatClient.getInstance(this).isWXAppInstalled()) {
                    TrackUtil.trackEvent(pv, "weixin.not.installed");
                    ToastUtils.show(this, R.string.weixin_login_not_installed, Toast.LENGTH_LONG);
                    return;
                }
                TrackUtil.trackEvent(pv, "login.signin.click");
                WeChatClient.getInstance(mActivity).login();
                break;
        }
    }

    //领取所有任务奖励
    private void getAllIntegral() {
        // Sends every claimable daily reward in one request. It returns without a request when
        // there is no user or the uid is empty.
        User user = User.getCurrent();
        if (user == null) {
            return;
        }
        String uid = user.getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String randStr = Utility.getRandomParam();
        // Must run while the daily buttons still show their current labels, because getTasks
        // builds the task list from them.
        String tasks = getTasks();
        // A TreeMap keeps the keys in sorted order, so getSignString always receives the
        // parameters in the same order whatever the insertion order.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("tasks", tasks);
        params.put("rand_str", randStr);
        String sign = Utility.getSignString(this, params);
        RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class)
                .getAllIntegral(uid, tasks, randStr, sign).enqueue(new BaseApiListener<TaskDoneInfo>() {

            @Override
            protected void onApiSuccess(TaskDoneInfo data) {
                // The claim changed the balance, so the flag is set before the reload; loadDatas
                // also rebuilds the notice banner and the button labels.
                isrefresh = true;
                if (data != null) {
                    reportTaskInfo(data);
                }
                loadDatas();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                hideProgress();
                ToastUtils.showShort(errorMessage);
            }
        });
    }

    /**
     * Reports one credit statistic per claimed task with its point value and id; a null or empty
     * task list reports nothing.
     */
    private void reportTaskInfo(TaskDoneInfo data) {
        List<TaskInfo> taskInfos = data.getTask();
        if (taskInfos == null || taskInfos.size() == 0) {
            return;
        }
        for (TaskInfo info : taskInfos) {
            StaticsEventUtil.statisCredit(info.getPoint(), info.getId(), StatisBusiness.Event.add);
        }
    }

    /**
     * Reuses the ids object from the last notice, or a new one when none has arrived, and rebuilds
     * only its daily list. The list is cleared in place, so earlier entries never leak into a
     * second request. Example: share shows the receive label and video shows the complete label,
     * so the daily list becomes ["3003"].
     */
    private String getTasks() {
        if (ids == null) {
            ids = new NoticeIdsInfo();
        }
        List<String> dailyList = ids.getDaily();
        if (dailyList == null) {
            dailyList = new ArrayList<>();
        } else {
            dailyList.clear();
        }
        //分享给朋友
        String shareStatus = integralSharePrefect.getText().toString();
        // Ids 3003 and 3001 are the same task ids the share and video buttons pass to
        // completeTask.
        if (receiveStr.equals(shareStatus)) {
            dailyList.add("3003");
        }
        //观看视频
        String videoStatus = integralVideoPrefect.getText().toString();
        if (receiveStr.equals(videoStatus)) {
            dailyList.add("3001");
        }
        // Put back in case getDaily returned null and a new list was made above.
        ids.setDaily(dailyList);
        return JSONUtil.toJSON(ids);
    }

    /**
     * Loads the whole page in one signed request. Without a logged-in user the uid stays empty but
     * the request is still sent, and the check-in login link is shown instead.
     */
    private void loadDatas() {
        String uid = "";
        User user = User.getCurrent();
        if (user != null) {
            uid = user.getUid();
        }
        if (user == null || TextUtils.isEmpty(uid)) {
            signinLogin.setVisibility(View.VISIBLE);
        } else {
            signinLogin.setVisibility(View.GONE);
        }
        String randStr = Utility.getRandomParam();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("rand_str", randStr);
        String sign = Utility.getSignString(this, params);

        RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class)
                .getIntegralInfo(uid, randStr, sign).enqueue(new BaseApiListener<IntegralInfo>() {

            @Override
            protected void onApiSuccess(IntegralInfo data) {
                // On success the content replaces the error image and the progress overlay is
                // hidden, then all sections are rebuilt from the response.
                hideProgress();
                mainContent.setVisibility(View.VISIBLE);
                imgNetworkErrorDefault.setVisibility(View.GONE);
                initPage(data);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                ToastUtils.showShort(errorMessage);
                // Failure swaps the content for the error image; hideContentLayout also hides the
                // progress overlay, so no separate hideProgress call is needed.
                hideContentLayout();
            }
        });
    }

    /**
     * A null response still runs every init method with null parts and a "0" balance, so each
     * section hides or keeps its current views.
     */
    private void initPage(IntegralInfo data) {
        IntegralConfigInfo config = null;
        SigninListInfo signinListInfo = null;
        NoticeInfo noticeInfo = null;
        NewTaskInfo newTaskInfo = null;
        DailyTaskInfo dailyTaskInfo = null;
        MemorialTaskInfo memorialTaskInfo = null;
        String userPoint = "0";
        if (data != null) {
            config = data.getConfig();
            signinListInfo = data.getCheckin();
            noticeInfo = data.getNotice();
            newTaskInfo = data.getBeginner();
            dailyTaskInfo = data.getDaily();
            memorialTaskInfo = data.getMemorial();
            userPoint = data.getUser_point();
        }
        initExchangeImage(config);
        initSignHeader(signinListInfo);
        initNewTask(newTaskInfo);
        initDailyTask(dailyTaskInfo);
        initMemorialTask(memorialTaskInfo);
        // Passes the balance from the response, which may be null if the response left it out.
        initMyScore(userPoint);
        // Must stay last: the banner total reads the daily button labels and videoPoint and
        // sharePoint, which initDailyTask sets just before.
        initSignNotice(noticeInfo);
    }

    /**
     * Also asks for fresh user info on every page load; when that succeeds it sets isrefresh.
     */
    private void initMyScore(String userPoint) {
        if (accountView != null) {
            accountView.setMyScore(userPoint);
        }
        requestUserInfo();
    }

    //初始化纪念日任务
    private void initMemorialTask(MemorialTaskInfo data) {
        // A null section hides its header and both rows; any non-null section shows them again
        // before filling, so an earlier hide is undone on reload.
        if (data == null) {
            taskMemorialTitle.setVisibility(View.GONE);
            taskMemorialVip.setVisibility(View.GONE);
            taskMemorialBirthday.setVisibility(View.GONE);
            return;
        }
        taskMemorialTitle.setVisibility(View.VISIBLE);
        taskMemorialVip.setVisibility(View.VISIBLE);
        taskMemorialBirthday.setVisibility(View.VISIBLE);
        String title = "";
        String explain = "";
        SigninHeaderInfo header = data.getHeader();
        if (header != null) {
            title = header.getTitle();
            explain = header.getExplain();
        }
        taskMemorialText.setText(title);//纪念日任务
        integralMemorialDayWarn.setText(explain);
        List<DailyData> dailys = data.getList();
        if (dailys == null || dailys.size() == 0) {
            return;
        }
        // Only the first two list entries are used, index 0 for the VIP row and index 1 for the
        // birthday row; more entries are ignored. A null entry is skipped but still takes up its
        // index, so that row keeps its earlier content.
        for (int i = 0; i < dailys.size(); i++) {
            DailyData dailyData = dailys.get(i);
            if (dailyData == null) {
                continue;
            }
            String titleText = dailyData.getTitle();
            String point = dailyData.getPoint();
            String status = dailyData.getUser_task();
            String subtitle = dailyData.getSubtitle();
            if (i == 0) {
                integralMemorialDayTitle.setText(titleText);
                // Builds the score label from the point string, for example point "20" shows as
                // "+20" followed by the points word.
                integralMemorialDayScore.setText("+"+point+"积分");
                integralMemorialDayAward.setText(subtitle);
                // Memorial rows pass receive = true, so statuses other than "-1" and "1",
                // including "2", show the receiving text in place of the action label or completed
                // text.
                setTaskReceiveStatus(integralMemorialDayPrefect, status, buyStr, true);//开通vip可领取
            } else if (i == 1) {
                integralBirthdayTitle.setText(titleText);
                integralBirthdayScore.setText("+"+point+"积分");
                integralBirthdayWarn.setText(subtitle);
                setTaskReceiveStatus(integralBirthdayPrefect, status, prefectStr, true);//已完善可领取
            }
        }
    }

    //初始化日常任务
    private void initDailyTask(DailyTaskInfo data) {
        // Same show, hide and header handling as the memorial section, for the video and share
        // rows.
        if (data == null) {
            taskDailyTitle.setVisibility(View.GONE);
            taskDailyVideo.setVisibility(View.GONE);
            taskDailyShare.setVisibility(View.GONE);
            return;
        }
        taskDailyTitle.setVisibility(View.VISIBLE);
        taskDailyVideo.setVisibility(View.VISIBLE);
        taskDailyShare.setVisibility(View.VISIBLE);
        String title = "";
        String explain = "";
        SigninHeaderInfo header = data.getHeader();
        if (header != null) {
            title = header.getTitle();
            explain = header.getExplain();
        }
        taskDailyText.setText(title);//日常任务
        integralDaliyTaskWarn.setText(explain);
        List<DailyData> dailys = data.getList();
        if (dailys == null || dailys.size() == 0) {
            return;
        }
        for (int i = 0; i < dailys.size(); i++) {
            DailyData dailyData = dailys.get(i);
            if (dailyData == null) {
                continue;
            }
            String titleText = dailyData.getTitle();
            String point = dailyData.getPoint();
            String status = dailyData.getUser_task();
            if (i == 0) {
                integralVideoTitle.setText(titleText);
                integralVideoScore.setText("+"+point+"积分");
                // Kept for getReceivingIntegral, which can only add this reward while the button
                // shows the receive label.
                videoPoint = point;
                long duration = Preferences.getPreferences(this).getVideoDuration();
                // Local progress can make the task claimable before the server says so: for a
                // logged-in user whose task is not yet claimed ("2"), a stored watch time of at
                // least 30 * 60 = 1800 units that getVideoDuration reports switches the status to
                // "1". Example: server status "0" with 2000 stored gives status "1", and the
                // button shows the receive label.
                if (Utility.getUserStatus() && !"2".equals(status) && duration >= 30 * 60) {
                    status = "1";
                }
                setTaskReceiveStatus(integralVideoPrefect, status, completeStr, false);
            } else if (i == 1) {
                integralShareTitle.setText(titleText);
                integralShareScore.setText("+"+point+"积分");
                sharePoint = point;
                boolean shareStatus = Preferences.getPreferences(this).getShareStatus();
                // Same override for sharing, driven by the stored share flag instead of a
                // duration.
                if (Utility.getUserStatus() && !"2".equals(status) && shareStatus) {
                    status = "1";
                }
                setTaskReceiveStatus(integralSharePrefect, status, completeStr, false);
            }
        }
    }

    //初始化新手任务
    private void initNewTask(NewTaskInfo data) {
        // Same show, hide and header handling for the beginner baby info and VIP rows; both pass
        // receive = false, so a claimed task shows the completed text.
        if (data == null) {
            taskNewTitle.setVisibility(View.GONE);
            taskNewBabyinfo.setVisibility(View.GONE);
            taskNewVip.setVisibility(View.GONE);
            return;
        }
        taskNewTitle.setVisibility(View.VISIBLE);
        taskNewBabyinfo.setVisibility(View.VISIBLE);
        taskNewVip.setVisibility(View.VISIBLE);
        String title = "";
        String explain = "";
        SigninHeaderInfo header = data.getHeader();
        if (header != null) {
            title = header.getTitle();
            explain = header.getExplain();
        }
        taskNewText.setText(title);//新手任务
        integralNewTaskWarn.setText(explain);
        List<DailyData> dailys = data.getList();
        if (dailys == null || dailys.size() == 0) {
            return;
        }
        for (int i = 0; i < dailys.size(); i++) {
            DailyData dailyData = dailys.get(i);
            if (dailyData == null) {
                continue;
            }
            String titleText = dailyData.getTitle();
            String point = dailyData.getPoint();
            String status = dailyData.getUser_task();
            if (i == 0) {
                integralBabyinfoTitle.setText(titleText);
                integralBabyinfoScore.setText("+"+point+"积分");
                setTaskReceiveStatus(integralBabyinfoPrefect, status, prefectStr, false);
            } else if (i == 1) {
                integralVipTitle.setText(titleText);
                integralVipScore.setText("+"+point+"积分");
                setTaskReceiveStatus(integralVipPrefect, status, buyStr, false);
            }
        }
    }

    /**
     * Fills the claimable banner. With no notice it shows the local total only for a logged-in
     * user with something to claim. With a notice the banner is always shown: type "1" adds the
     * notice message to the local total, and other types either show the local total or, when
     * nothing is claimable, hide the claim button and show the message as highlighted text.
     */
    private void initSignNotice(NoticeInfo data) {
        if (data == null) {//没有任务状态的弹窗信息
            int receiveIntegral = getReceivingIntegral();
            if (receiveIntegral > 0 && Utility.getUserStatus()) {
                signinReceiveLayout.setVisibility(View.VISIBLE);
                signinReceiveIntegral.setVisibility(View.VISIBLE);
                signinReceiveIntegral.setText(String.valueOf(receiveIntegral));
                signinReceiveIntegralText.setText(R.string.integral_receive_warn);
                signinGetAll.setVisibility(View.VISIBLE);
            } else {
                signinReceiveLayout.setVisibility(View.GONE);
            }
        } else {//任务完成的弹窗信息
            signinReceiveLayout.setVisibility(View.VISIBLE);
            String type = data.getType();
            String message = data.getMessage();
            // Only this branch replaces ids, so a response without a notice keeps the ids from an
            // earlier load for getTasks.
            ids = data.getIds();
            if ("1".equals(type)) {//任务完成
                int receiveIntegral = getReceivingIntegral();
                try {
                    // The message is taken as an extra point count, for example local total 30 and
                    // message "5" show 35; a message that is not a number leaves the total at 30.
                    int i = Integer.parseInt(message);
                    receiveIntegral = receiveIntegral + i;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                signinReceiveIntegral.setVisibility(View.VISIBLE);
                signinReceiveIntegral.setText(String.valueOf(receiveIntegral));
                signinReceiveIntegralText.setText(R.string.integral_receive_warn);
                signinGetAll.setVisibility(View.VISIBLE);
            } else {
                int receiveIntegral = getReceivingIntegral();
                if (receiveIntegral > 0) {
                    signinReceiveIntegral.setVisibility(View.VISIBLE);
                    signinReceiveIntegral.setText(String.valueOf(receiveIntegral));
                    signinReceiveIntegralText.setText(R.string.integral_receive_warn);
                    signinGetAll.setVisibility(View.VISIBLE);
                } else {
                    signinReceiveIntegral.setVisibility(View.GONE);
                    signinGetAll.setVisibility(View.GONE);
                    showText(message);
                }
            }
        }
    }

    /**
     * Adds up the rewards whose buttons show the receive label, for example sharePoint "10" and
     * videoPoint "20" give 30. A point string that is not a number is skipped, so that task adds
     * nothing.
     */
    private int getReceivingIntegral() {
        int receiveIntegral = 0;
        //分享给朋友
        String shareStatus = integralSharePrefect.getText().toString();
        if (receiveStr.equals(shareStatus)) {
            try {
                int i = Integer.parseInt(sharePoint);
                receiveIntegral = receiveIntegral + i;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //观看视频
        String videoStatus = integralVideoPrefect.getText().toString();
        if (receiveStr.equals(videoStatus)) {
            try {
                int i = Integer.parseInt(videoPoint);
                receiveIntegral = receiveIntegral + i;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return receiveIntegral;
    }

    /**
     * A null check-in block leaves the strip and signRule as they were. The seven slots are filled
     * only when the list has at least seven entries.
     */
    private void initSignHeader(SigninListInfo data) {
        if (data == null) {
            return;
        }
        signRule = data.getRule();
        boolean autoCheckin = data.isAuto_checkin();
        String continuous = data.getContinuous();
        String task_point = data.getTask_point();
        List<SigninInfo> infoList = data.getList();
        if (infoList != null && infoList.size() >= 7) {//设置签到列表
            initSignList(infoList);
        }
        // When the server reports an automatic check-in, the credit is recorded and the success
        // dialog is shown with the check-in list; this happens on each load whose response carries
        // the flag, and even when the header is missing.
        if (autoCheckin) {
            StaticsEventUtil.statisCredit(task_point, continuous,
                    StatisBusiness.Event.sign);
            IntegralDialog signinDialog = new IntegralDialog(mActivity, "signin_success", infoList);
            signinDialog.show();
        }
        SigninHeaderInfo header = data.getHeader();
        if (header == null) {
            return;
        }
        String title = header.getTitle();
        signTitle.setText(title);//签到提示
        String exStr = header.getExplain();
        signExplain.setText(exStr);
    }

    /**
     * A null entry falls back to point "0", an empty title and style "0", so its slot shows the
     * default look with "+0".
     */
    private void initSignList(List<SigninInfo> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            String point = "0";
            String title = "";
            String style = "0";
            SigninInfo signinInfo = infoList.get(i);
            if (signinInfo != null) {
                point = signinInfo.getPoint();
                title = signinInfo.getTitle();
                style = signinInfo.getStyle();
            }
            setSignResul(point, title, style, i);
        }
    }

    /**
     * Without a config or mall area the icon stays empty; ImageDisplayer gets the same 750:360
     * size as initView and the bundled exchange drawable as its resource argument.
     */
    private void initExchangeImage(IntegralConfigInfo data) {
        String icon = "";
        if (data != null) {
            MallEntranceAreaInfo mallArea = data.getMallEntranceArea();
            if (mallArea != null) {
                icon = mallArea.getIcon();
            }
        }
        int screenWidth = DeviceUtils.getScreenWidth(this);
        ImageDisplayer.displayImage(icon, screenWidth, 360 * screenWidth / 750, "", "",
                integralExchangeImg, ImageView.ScaleType.FIT_XY, true, R.drawable.integral_exchange_icon);
    }

    /**
     * Hides the progress bar's parent along with the bar, since both overlay the page.
     */
    private void hideContentLayout() {
        mainContent.setVisibility(View.GONE);
        imgNetworkErrorDefault.setVisibility(View.VISIBLE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    /**
     * Shows the progress bar and its parent container; hideProgress undoes both.
     */
    private void showPorgress() {
        pbarNetworkErrorLoading.setVisibility(View.VISIBLE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    /**
     * Only RESULT_OK results with a non-null intent are acted on; a cancelled payment or exchange
     * leaves the page unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            boolean payResult = data.getBooleanExtra("payResult", false);
            if (payResult) {
                showPorgress();
                loadDatas();
            }
        } else if (requestCode == CONVERSION_REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            boolean changeOk = data.getBooleanExtra("isChange", false);
            if (changeOk) {
                requestUserInfo();
            }
        }
    }

    //设置签到结果
    private void setSignResul(String point, String title, String style, int index) {
        // Maps list positions 0 to 6 onto the seven fixed slot views; any other index matches no
        // case and changes nothing.
        switch (index) {
            case 0:
                setSignStatus(point, title, style, signinFirstImg, signinFirstText, signinFirstIntegral);
                break;
            case 1:
                setSignStatus(point, title, style, signinSecondImg, signinSecondText, signinSecondIntegral);
                break;
            case 2:
                setSignStatus(point, title, style, signinThirdImg, signinThirdText, signinThirdIntegral);
                break;
            case 3:
                setSignStatus(point, title, style, signinFouthImg, signinFouthText, signinFouthIntegral);
                break;
            case 4:
                setSignStatus(point, title, style, signinFifthImg, signinFifthText, signinFifthIntegral);
                break;
            case 5:
                setSignStatus(point, title, style, signinSixthImg, signinSixthText, signinSixthIntegral);
                break;
            case 6:
                setSignStatus(point, title, style, signinSeventhImg, signinSeventhText, signinSeventhIntegral);
                break;
        }
    }

    /**
     * Style "1" marks the today slot, "2" the tomorrow slot, and any other value, including null,
     * gets the default look. The integral text gets a "+" in front, for example "5" shows as "+5".
     */
    private void setSignStatus(String point, String title, String style,
                               ImageView signinImg, TextView signinTitle, TextView signinIntegral) {
        if ("1".equals(style)) {//今天
            signinImg.setBackgroundResource(R.drawable.signin_today_icon);
            signinTitle.setTextColor(getResources().getColor(R.color.color_signin_today));
            signinIntegral.setTextColor(getResources().getColor(R.color.color_signin_today_integral));
        } else if ("2".equals(style)) {//明天
            signinImg.setBackgroundResource(R.drawable.signin_tomorrow_icon);
            signinTitle.setTextColor(getResources().getColor(R.color.color_signin_tomorroy));
            signinIntegral.setTextColor(getResources().getColor(R.color.color_signin_tomorroy_integral));
        } else {//后面的日期
            signinImg.setBackgroundResource(R.drawable.signin_default_icon);
            signinTitle.setTextColor(getResources().getColor(R.color.color_text_99));
            signinIntegral.setTextColor(getResources().getColor(R.color.gray_a4));
        }
        signinTitle.setText(title);
        signinIntegral.setText("+" + point);
    }

    /**
     * Shows text with marker-wrapped parts in the highlight colour; an empty or null message
     * clears the label.
     */
    private void showText(String text) {
        if (TextUtils.isEmpty(text)) {
            signinReceiveIntegralText.setText("");
            return;
        }
        // The markers are removed from the shown text, so span offsets are counted on the split
        // pieces, which together make up that same text.
        SpannableStringBuilder spanTxtBody = new SpannableStringBuilder(text.replace("[highlight1]", ""));
        String[] split = text.split("\\[highlight1\\]");

        // Odd-index pieces sit between markers and get the colour. An odd piece count drops the
        // last piece, which always has an even index anyway. Example:
        // "a[highlight1]b[highlight1]c" shows "abc" with only "b" coloured at offsets 1 to 2. A
        // trailing marker yields no trailing empty piece, because split drops it.
        int size = split.length % 2 == 0 ? split.length : split.length - 1;
        int len = 0;
        for (int i = 0; i < size; i++) {
            if (i % 2 != 0) {
                spanTxtBody.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.action_bar_text)),
                        len, len + split[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            len += split[i].length();
        }
        signinReceiveIntegralText.setText(spanTxtBody);
    }

    /**
     * Turns a server status into a button label and look: "-1" shows the given action label, "1"
     * the receive label, "2" a completed or receiving text, and any other value the action label
     * or, with receive = true, the receiving text. Click handling depends on these labels being
     * the exact strings held in the label fields.
     */
    private void setTaskReceiveStatus(TextView prefect, String status, String completeText, boolean receive) {
        if ("-1".equals(status)) {
            prefect.setText(completeText);
            prefect.setTextColor(getResources().getColor(R.color.color_integral_task_bg));
            prefect.setBackgroundResource(R.drawable.integral_prefect_bg);
        } else if ("1".equals(status)) {//完成任务可以领取
            prefect.setText(receiveStr);
            prefect.setTextColor(getResources().getColor(R.color.white));
            prefect.setBackgroundResource(R.drawable.open_vip_btn);
        } else if ("2".equals(status)) {//已领取
            if (receive) {
                prefect.setText(R.string.integral_receiving_text);
                prefect.setTextColor(getResources().getColor(R.color.color_text_99));
                prefect.setBackgroundResource(R.drawable.integral_watting_bg);
            } else {
                prefect.setText(R.string.integral_completed_text);
                prefect.setTextColor(getResources().getColor(R.color.gray_a4));
                prefect.setBackgroundResource(R.color.transparent);
            }
        } else {
            if (receive) {
                prefect.setText(R.string.integral_receiving_text);
                prefect.setTextColor(getResources().getColor(R.color.color_text_99));
                prefect.setBackgroundResource(R.drawable.integral_watting_bg);
            } else {
                prefect.setText(completeText);
                prefect.setTextColor(getResources().getColor(R.color.color_integral_task_bg));
                prefect.setBackgroundResource(R.drawable.integral_prefect_bg);
            }
        }
    }

    /**
     * On success the added points are reported under the task id and the whole page reloads with
     * isrefresh set; on failure only the progress overlay is hidden, and the labels stay as they
     * were.
     */
    private void completeTask(String taskId, String category) {
        CompleteTaskUtil.completeTask(this, taskId, category, new CompleteTaskUtil.CompleteResult() {
            @Override
            public void onSuccess(TaskDoneInfo data) {
                if (data != null) {
                    StaticsEventUtil.statisCredit(data.getAdd_point(), taskId, StatisBusiness.Event.add);
                }
                isrefresh = true;
                loadDatas();
            }

            @Override
            public void onFailed(ApiErrorMessage errorMessage) {
                hideProgress();
            }
        });
    }

    /**
     * A payment event reloads the page with the progress overlay shown; loadDatas hides it again
     * after a successful reload.
     */
    public void onEventMainThread(WXPayEvent event) {
        showPorgress();
        loadDatas();
    }

    /**
     * A user info update is treated as a fresh WeChat login: the user is saved and the header
     * redrawn before the reload, so loadDatas reads the new uid.
     */
    public void onEventMainThread(UpdateUserInfoEvent event) {
        isrefresh = true;
        showPorgress();
        loginSuccess(event.getUser());
        loadDatas();
    }

    /**
     * Records the latest login channel as WeChat, makes the user current and redraws the account
     * header before the success event is tracked.
     */
    private void loginSuccess(User user) {
        Preferences.getPreferences(BabySongApplicationProxy.getApplication()).
                saveLatestLoginChannel("微信");
        User.setCurrent(user);
        if (accountView != null) {
            accountView.render();
        }
        TrackUtil.trackEvent(pv, "vip.login.success", Utility.getReportLable(), "");
    }

    private void loginWarn() {
        ToastUtils.show(this, "请登录后再进行任务操作", Toast.LENGTH_LONG);
    }

    /**
     * backResult already finishes with the refresh result set, and super.onBackPressed then runs
     * the default back handling.
     */
    @Override
    public void onBackPressed() {
        backResult();
        super.onBackPressed();
    }

    /**
     * The back key calls backResult directly and returns false without passing the key to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always returns RESULT_OK with the isrefresh extra, so the caller can tell whether the
     * balance may have changed while this page was open.
     */
    private void backResult() {
        Intent intent = new Intent();
        intent.putExtra("isrefresh", isrefresh);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * On success the fresh user becomes current, the header is redrawn and isrefresh is set; a
     * failure is only logged and the page stays as it is.
     */
    public void requestUserInfo() {
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {
                isrefresh = true;
                User.setCurrent(user);
                if (accountView != null) {
                    accountView.render();
                }
            }

            @Override
            public void onFailed(ApiErrorMessage errorMessage) {
                LogUtil.e(pv, errorMessage.getMessage());
            }
        });
    }
}
