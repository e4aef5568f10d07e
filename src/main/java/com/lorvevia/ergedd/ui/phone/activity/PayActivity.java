/*
 * Shows VIP price options loaded from the server, lets the user log in through WeChat and pay for
 * the chosen option, then polls the order status until it is paid or polling gives up. loadDatas()
 * fills the option list and copies the first option into the product fields through
 * getCurrentParams. The confirm button runs openVip, which checks WeChat, login and VIP state
 * before createOrder signs the request and startPay hands the order to WeChat. A WXPayEvent, or a
 * resume during a contract payment, starts loadDatas(orderId), which shares orderId, requestIndex
 * and orderDetailRequesting with requestFail and ends in startPaySuccess. Leaving the page returns
 * payResult to the caller.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.data.ActivityInfo;
import com.lorvevia.ergedd.data.OrderDetail;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.WXOrderInfo;
import com.lorvevia.ergedd.event.PayFinishEvent;
import com.lorvevia.ergedd.event.PayPageLoginSuccessEvent;
import com.lorvevia.ergedd.event.UpdateUserInfoEvent;
import com.lorvevia.ergedd.event.WXLoginEvent;
import com.lorvevia.ergedd.event.WXPayEvent;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.statistics.VipSourceManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.adapter.PayOrderAdapter;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.AccountView;
import com.lorvevia.ergedd.view.MyListView;
import com.lorvevia.ergedd.view.MyScrollView;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.TreeMap;

/**
 * Registered with ActivityRouter under the pay_vip route, so the page can be opened by route as
 * well as through start().
 */
@Router("pay_vip")
public class PayActivity extends UIBaseActivity {
    /**
     * Intent extra keys; SOURCE is read back in initData as the label used in tracking events.
     */
    public static final String SOURCE = "source";
    public static final String SERVERTIME = "serverTime";

    @BindView(R.id.img_network_error_default)
    ImageView imgNetworkErrorDefault;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.main_content)
    MyScrollView mainContent;
    @BindView(R.id.setting_vip_right_layout)
    LinearLayout vipRightLayout;
    @BindView(R.id.setting_vip_add_layout)
    RelativeLayout settingVipAddLayout;
    @BindView(R.id.setting_vip_layout)
    RelativeLayout settingVipLayout;
    @BindView(R.id.pay_vip_layout)
    RelativeLayout payVipLayout;
    @BindView(R.id.pay_confirm_btn)
    RelativeLayout payConfirmBtn;
    @BindView(R.id.pay_exchange_listview)
    MyListView payExchangeListview;
    @BindView(R.id.pay_vip_agreement)
    RelativeLayout payVipAgreement;
    @BindView(R.id.pay_renew_agreement)
    RelativeLayout payRenewAgreement;
    @BindView(R.id.account_view)
    AccountView accountView;
    @BindView(R.id.pay_open_text)
    TextView openText;

    /**
     * Page name passed to every tracking call and page start/end event on this screen.
     */
    private String pv = "pay_vip";

    /**
     * Static, so start(Context, long, String) can set it before the activity exists; initData then
     * overwrites it from the SOURCE extra, which start(Context) never adds.
     */
    private static String sourcePage = "";

    /**
     * Fields for the selected price option, filled by getCurrentParams and sent by createOrder;
     * isContract "1" selects the contract (entrust) path in startPay.
     */
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private int amount = 0;
    private int dur = 1;
    private String payType = "wxpay";
    /**
     * Set by isBuyVip and shown in the dialog telling a VIP when they may buy again.
     */
    private int mDur = 0;
    private String buyTime = "";
    private String isContract = "0";

    /**
     * Set once a contract payment has been handed to WeChat; while set, each onResume polls the
     * order. Cleared on success or when polling gives up.
     */
    private boolean isContractPay = false;
    /**
     * Set by startPay and read by every order-detail poll.
     */
    private static String orderId = "";
    /**
     * Count of failed polls in the current polling run.
     */
    private int requestIndex = 0;
    /**
     * Returned to the caller as the payResult extra by backResult.
     */
    private boolean isPaySuccess = false;
    /**
     * True from the start of polling until success or the final failure; blocks the confirm button
     * and any new poll.
     */
    private boolean orderDetailRequesting = false;

    private PayOrderAdapter payOrderAdapter;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, PayActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * sourcePage is written before the null check, so it changes even when no activity is started.
     */
    public static void start(Context context, long startTime, String source) {
        sourcePage = source;
        if (context != null) {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra(SERVERTIME, startTime);
            intent.putExtra(SOURCE, source);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Must follow setContentView so the @BindView fields exist before initView and the
        // listeners below use them.
        ButterKnife.bind(this);

        setBackButton(true);
        setActivityTitle(R.string.pay_title_text);
        initView();
        initData();
        TrackUtil.trackEvent(pv, "vip.pay.show", Utility.getReportLable(),
                sourcePage);
        accountView.setVisibility(View.VISIBLE);
        // A logged-in user gets no action; otherwise a WeChat login starts, and its result comes
        // back as a WXLoginEvent.
        accountView.setOnClickListener(view -> {
            if (Utility.getUserStatus()) return;
            if (!WeChatClient.getInstance(PayActivity.this).isWXAppInstalled()) {
                TrackUtil.trackEvent(pv, "weixin.not.installed");
                ToastUtils.show(PayActivity.this, R.string.weixin_login_not_installed, Toast.LENGTH_LONG);
                return;
            }
            TrackUtil.trackEvent(pv, "vip.login.click");
            WeChatClient.getInstance(mActivity).login();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, pv);
        // Contract (entrust) payments are polled on every resume while isContractPay is set and
        // no poll is already running, whether or not a WXPayEvent arrives.
        if (isContractPay && !orderDetailRequesting) {
            showPorgress();
            // Resetting the counter gives this polling run its full number of retries.
            requestIndex = 0;
            loadDatas(orderId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, pv);
    }

    /**
     * Only the pay layout is shown; the setting layouts that share this screen are hidden.
     */
    private void initView() {
        settingVipAddLayout.setVisibility(View.GONE);
        settingVipLayout.setVisibility(View.GONE);
        payVipLayout.setVisibility(View.VISIBLE);
        vipRightLayout.setClickable(false);
        updateOpenBtn();
    }

    private void initData() {
        // Replaces any value set by start(); it is null when the extra is absent.
        sourcePage = getIntent().getStringExtra(SOURCE);
        loadDatas();
    }

    @OnClick({R.id.pay_confirm_btn, R.id.pay_renew_agreement, R.id.pay_vip_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pay_confirm_btn:
                // Taps are ignored while an order is being checked, so no second order is created
                // during polling.
                if (orderDetailRequesting) return;
                openVip(view);
                break;
            case R.id.pay_vip_agreement:
                // The agreement page opens only when formatWebUrl returns a non-empty URL.
                String agreementUrl = Utility.formatWebUrl(this, Constants.AGREEMENT_URL);
                if (!TextUtils.isEmpty(agreementUrl)) {
                    WebActivity.start(mActivity, agreementUrl);
                }
                break;
            case R.id.pay_renew_agreement:
                String renewUrl = Utility.formatWebUrl(this, Constants.RENEW_AGREEMENT_URL);
                if (!TextUtils.isEmpty(renewUrl)) {
                    WebActivity.start(mActivity, renewUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: WeChat installed, user logged in (otherwise login starts and no order
     * is made), then VIP state; only after all three pass is an order created.
     */
    private void openVip(View item) {
        if (!WeChatClient.getInstance(PayActivity.this).isWXAppInstalled()) {
            TrackUtil.trackEvent(pv, "weixin.not.installed");
            ToastUtils.show(PayActivity.this, R.string.weixin_login_not_installed, Toast.LENGTH_LONG);
            return;
        }
        if (!Utility.getUserStatus()) {
            TrackUtil.trackEvent(pv, "vip.open.login.click");
            WeChatClient.getInstance(mActivity).login();
            return;
        }
        User user = User.getCurrent();
        String isVip = user.getIs_vip();
        String isAuto = user.getIs_contract();
        // A VIP who already has auto-renew gets a notice and no order.
        if ("1".equals(isVip) && "1".equals(isAuto)) { //已经是自动续费的VIP用户
            new ZZOkCancelDialog.Build()
                    .setMessage("已开通自动续费，无需重复开通")
                    .setTitle("温馨提示")
                    .setLayoutId(R.layout.dialog_content)
                    .setOkMessage("好的")
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setCancelListener(null)
                    .hideCancel()
                    .build(PayActivity.this.mActivity)
                    .show();
            return;
        } else if ("1".equals(isVip) && !isBuyVip(user)) {
            new ZZOkCancelDialog.Build()
                    .setMessage("您已是VIP，到期前" + mDur + "天（" + buyTime + "）方可再次购买。")
                    .setTitle("温馨提示")
                    .setLayoutId(R.layout.dialog_content)
                    .setOkMessage("好的")
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setCancelListener(null)
                    .hideCancel()
                    .build(PayActivity.this.mActivity)
                    .show();
        } else {
            // Reached by non-VIPs and by VIPs inside the buying window.
            showPorgress();
            createOrder(user.getUid());
        }
    }

    // A VIP may buy again only within mDur days before the membership ends
    private boolean isBuyVip(User user) {
        boolean isBuyVip = false;
        long vipTime = 0;
        long serverTime = 0;
        String vipEndTime = user.getVip_endtime();
        String time = user.getTime();
        String min_dur = user.getMin_dur();
        // Parsing stops at the first failure, so later values keep their earlier contents (the two
        // times stay 0, mDur keeps its previous value).
        try {
            vipTime = Long.parseLong(vipEndTime);
            serverTime = Long.parseLong(time);
            mDur = Integer.parseInt(min_dur);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The date mDur days before the VIP end, formatted for the dialog.
        buyTime = TimeUtils.subtractDay(vipTime, mDur, "yyyy-MM-dd");
        // The threshold is in seconds, so both times are read as seconds. Example: mDur = 7 gives
        // 604800; an end 5 days after server time (432000) passes, an end 10 days after (864000)
        // does not.
        if (vipTime - serverTime <= mDur * 24 * 60 * 60) {
            isBuyVip = true;
        }
        return isBuyVip;
    }

    private void createOrder(String uid) {
        // Statistics errors are caught so they never stop the order from being created.
        try {
            VipSourceManager.getInstance().getReport().setL2(productId);
            VipSourceManager.getInstance().getReport().setLa(StatisBusiness.VipResult.d);
            StaticsEventUtil.statisVipInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //创建订单
        String randStr = Utility.getRandomParam();
        // TreeMap iterates in key order; it holds the same values as the request below, including
        // the prefixed product name, so the signature matches what is sent.
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("productid", productId);
        paramsMap.put("productname", "VIP会员" + productName);
        paramsMap.put("productdesc", productDesc);
        paramsMap.put("amount", amount);
        paramsMap.put("dur", dur);
        paramsMap.put("pay_type", payType);
        paramsMap.put("is_contract", isContract);
        paramsMap.put("rand_str", randStr);
        String sign = Utility.getSignString(this, paramsMap);

        Api.pay()
                .createOrder(uid, productId, "VIP会员" + productName, productDesc, amount, dur, payType, isContract, randStr, sign)
                .enqueue(new BaseApiListener<WXOrderInfo>() {
                    @Override
                    protected void onApiSuccess(WXOrderInfo wxPayInfo) {
                        // Progress is hidden before either branch, so a null order also clears the
                        // loading state.
                        hideProgress();
                        if (wxPayInfo == null) {
                            ToastUtils.show(PayActivity.this, "创建订单失败！", Toast.LENGTH_LONG);
                            TrackUtil.trackEvent(pv, "vip.open.click.fail",
                                    Utility.getReportLable(), sourcePage);
                            return;
                        }
                        TrackUtil.trackEvent(pv, "vip.open.click.success",
                                Utility.getReportLable(), sourcePage);
                        TrackUtil.trackEvent(pv, "vip.pay.product." + productName,
                                Utility.getReportLable(), sourcePage);
                        startPay(wxPayInfo);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        TrackUtil.trackEvent(pv, "vip.open.click.fail",
                                Utility.getReportLable(), sourcePage);
                        hideProgress();
                        ToastUtils.showShort(errorMessage);
                        // A failed order hides the price list and shows the network error image.
                        hideContentLayout();
                    }
                });
    }

    private void startPay(WXOrderInfo payInfo) {
        // Contract orders need only the entrust string; orderId and isContractPay are set only
        // when it is present, so onResume polls just for an order that was actually sent.
        if ("1".equals(isContract)) {
            String entrust = payInfo.getEntrust();
            if (!TextUtils.isEmpty(entrust)) {
                orderId = payInfo.getOrderid();

                WeChatClient.getInstance(PayActivity.this).pay(entrust);
                isContractPay = true;
            } else {
                TrackUtil.trackEvent(pv, "vip.open.click.fail",
                        Utility.getReportLable(), sourcePage);
                ToastUtils.showShort("创建订单失败！");
            }
        } else {
            // Regular orders pass every prepay field from the server response to WeChat.
            String appId = payInfo.getAppid();
            String partnerId = payInfo.getPartnerid();
            String prepayId = payInfo.getPrepayid();
            String nonceStr = payInfo.getNoncestr();
            String packages = payInfo.getPackagevalue();
            String timestamp = payInfo.getTimestamp();
            String sign = payInfo.getSign();
            // Stored so that the WXPayEvent handler can poll this order.
            orderId = payInfo.getOrderid();

            WeChatClient.getInstance(PayActivity.this).pay(appId, partnerId, prepayId, nonceStr, packages, timestamp, sign);
        }
    }

    /**
     * Loads the price options ("price" type) with a signed random parameter.
     */
    private void loadDatas() {
        String randomParam = Utility.getRandomParam();

        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("type", "price");
        paramsMap.put("rand_str", randomParam);
        String sign = Utility.getSignString(this, paramsMap);

        Api.userInfo().getActivityInfo("price", randomParam, sign).enqueue(new BaseApiListener<ActivityInfo>() {
            @Override
            protected void onApiSuccess(ActivityInfo activityInfo) {
                // A null response leaves the screen in its current state.
                if (activityInfo == null) {
                    return;
                }
                List<ActivityInfo.PriceContent> list = activityInfo.getPrice();
                if (list != null && list.size() > 0) {
                    showPlayListFragment(list);
                } else {
                    // An empty list hides the option list but leaves the rest of the page as it
                    // is.
                    payExchangeListview.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                ToastUtils.showShort(errorMessage);
                hideContentLayout();
            }
        });
    }

    /**
     * The first option is marked selected and its values loaded, so confirming works without a
     * tap.
     */
    private void showPlayListFragment(final List<ActivityInfo.PriceContent> list) {
        for (int i = 0; i < list.size(); i++) {
            boolean isSelected = false;
            if (i == 0) {
                isSelected = true;
                getCurrentParams(list.get(i));
            }
            list.get(i).setSelected(isSelected);
        }
        // The adapter is created once and updated on later loads.
        if (payOrderAdapter == null) {
            payOrderAdapter = new PayOrderAdapter(this, list);
            payExchangeListview.setAdapter(payOrderAdapter);
        } else {
            payOrderAdapter.updateList(list);
        }
        // The listener is set again on each load so it reads from the newest list.
        payExchangeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payOrderAdapter.setItemSelected(position);
                getCurrentParams(list.get(position));
            }
        });
        // Shows the content and hides both the error image and the loading overlay.
        mainContent.setVisibility(View.VISIBLE);
        imgNetworkErrorDefault.setVisibility(View.GONE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    private void getCurrentParams(ActivityInfo.PriceContent content) {
        productId = content.getProductid();
        productName = content.getProductname();
        // Always cleared; options carry no description here.
        productDesc = "";
        String price = content.getPrice();
        if (!TextUtils.isEmpty(price)) {
            try {
                // On an unparsable price, amount keeps its previous value; dur below behaves the
                // same way.
                amount = Integer.parseInt(price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String durStr = content.getDur();
        if (!TextUtils.isEmpty(durStr)) {
            try {
                dur = Integer.parseInt(durStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copied as-is; startPay treats only "1" as a contract payment.
        isContract = content.getIs_contract();
    }

    private void hideContentLayout() {
        mainContent.setVisibility(View.GONE);
        imgNetworkErrorDefault.setVisibility(View.VISIBLE);
        // The progress bar's parent container is toggled along with it so the whole overlay
        // disappears.
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    private void showPorgress() {
        // The parent container must be shown too, or the progress bar stays invisible.
        pbarNetworkErrorLoading.setVisibility(View.VISIBLE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    /**
     * EventBus handler run on the main thread; login is skipped when sourcePage is one of the
     * three settings-entry labels.
     */
    public void onEventMainThread(WXLoginEvent event) {
        if (!"设置会员权益入口".equals(sourcePage) &&
                !"设置购买会员入口".equals(sourcePage) &&
                !"设置会员立即续费入口".equals(sourcePage)) {
            showPorgress();
            login(event.getCode());
        }
    }

    private void login(String code) {
        // LoginUtil turns the WeChat code into a User; both outcomes hide the progress overlay.
        LoginUtil.login(this, code, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {
                hideProgress();
                ToastUtils.showShort("登录成功!");
                loginSuccess(user);
            }

            @Override
            public void onFailed(ApiErrorMessage errorMessage) {
                hideProgress();
                TrackUtil.trackEvent(pv, "vip.login.fail");
                ToastUtils.showShort("登录失败:" + errorMessage.getMessage());
            }
        });
    }

    /**
     * A user-info update takes the same path as a fresh login.
     */
    public void onEventMainThread(UpdateUserInfoEvent event) {
        User user = event.getUser();
        loginSuccess(user);
    }

    /**
     * Saves the login channel, makes the user current, tells other screens through
     * PayPageLoginSuccessEvent, and redraws the account view.
     */
    private void loginSuccess(User user) {
        Preferences.getPreferences(BabySongApplicationProxy.getApplication()).saveLatestLoginChannel("微信");
        User.setCurrent(user);
        EventBus.getDefault().post(new PayPageLoginSuccessEvent(user));
        if (accountView != null) {
            accountView.render();
        }
        TrackUtil.trackEvent(pv, "vip.login.success", Utility.getReportLable(),
                "");
    }

    /**
     * The event's contents are not read. It starts polling the stored orderId unless a poll is
     * already running.
     */
    public void onEventMainThread(WXPayEvent event) {
        if (orderDetailRequesting) return;
        showPorgress();
        requestIndex = 0;
        loadDatas(orderId);
    }

    private void updateOpenBtn() {
        User user = User.getCurrent();
        // A missing user counts as non-VIP, so the open text is shown.
        String isVip = null != user ? user.getIs_vip() : "0";
        if ("1".equals(isVip)) {//已开通
            openText.setText(R.string.setting_vip_renew);
        } else {
            openText.setText(R.string.setting_vip_open);
        }
    }

    /**
     * Marks polling as running before the request; the flag is cleared by startPaySuccess, by the
     * final failure in requestFail, or when building the call throws.
     */
    private void loadDatas(String orderId) {
        // Requires a current user; getCurrent() is dereferenced at once.
        final String uid = User.getCurrent().getUid();
        orderDetailRequesting = true;
        String randomParam = Utility.getRandomParam();
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("orderid", orderId);
        paramsMap.put("rand_str", randomParam);
        String sign = Utility.getSignString(this, paramsMap);
        try {
            Api.pay()
                    .orderDetail(uid, orderId, randomParam, sign)
                    .enqueue(new BaseApiListener<OrderDetail>() {
                        @Override
                        protected void onApiSuccess(OrderDetail detail) {
                            if (detail == null) {
                                requestFail(orderId);
                                return;
                            }
                            // Only status "1" counts as paid; any other status, a null body or an
                            // API failure schedules another try.
                            if ("1".equals(detail.getStatus())) {
                                hideProgress();
                                startPaySuccess(detail);
                            } else {
                                requestFail(orderId);
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            requestFail(orderId);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            orderDetailRequesting = false;
        }

    }

    private void requestFail(final String orderId) {
        // The Handler posts to the looper of the calling thread, and the check below runs one
        // second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // requestIndex is counted per polling run and reset when one starts. Polling runs once a
                // second: the first five failures each trigger another request, and the sixth
                // failure gives up. That makes six order-detail requests at most.
                if (requestIndex < 5) {
                    loadDatas(orderId);
                } else {
                    hideProgress();
                    isContractPay = false;
                    orderDetailRequesting = false;
                    Toast.makeText(mActivity, "订单支付失败，请重新支付或联系客服！", Toast.LENGTH_LONG).show();
                }
                requestIndex++;
            }
        }, 1000);
    }

    /**
     * Opens the success page and updates the cached user locally without fetching it from the
     * server.
     */
    private void startPaySuccess(OrderDetail detail) {
        PaySuccessActivity.start(mActivity, detail, sourcePage);
        isPaySuccess = true;
        orderDetailRequesting = false;
        User user = User.getCurrent();
        if (user != null) {
            user.setIs_vip("1");
            // is_contract is taken from isContractPay here, which is why that flag is cleared only
            // afterwards.
            if (isContractPay) {
                user.setIs_contract("1");
            } else {
                user.setIs_contract("0");
            }
            User.setCurrent(user);
            if (accountView != null) {
                accountView.render();
            }
        }
        isContractPay = false;
        // Switches the button text to the renew wording now that the user is a VIP.
        updateOpenBtn();
    }

    @Override
    public void onBackPressed() {
        // backResult sets the result and finishes before the default back handling runs.
        backResult();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the result and finishes here, and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the product id from the VIP report, then always returns RESULT_OK with payResult
     * telling whether payment succeeded.
     */
    private void backResult() {
        try {
            VipSourceManager.getInstance().getReport().setL2(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("payResult", isPaySuccess);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * EventBus handler that closes this page when a PayFinishEvent is posted.
     */
    public void onEventMainThread(PayFinishEvent event) {
        finish();
    }
}
