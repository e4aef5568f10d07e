/*
 * Shows the result of a completed order: the buyer's nickname, the paid amount, the product name
 * and the membership start and end dates, then tries to complete a reward task and offers a jump
 * to the points screen. The order arrives through static fields written by start before the
 * activity launches, so onCreate reads whatever the last call left there; without an order the
 * screen shows an error toast and closes. onCreate marks a result on the membership report and
 * onDestroy clears it, while page tracking starts in onResume and ends in onPause.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.OrderDetail;
import com.lorvevia.ergedd.data.TaskDoneInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.PayFinishEvent;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.statistics.VipSourceManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.CompleteTaskUtil;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

@Router("pay_success")
public class PaySuccessActivity extends UIBaseActivity {

    /**
     * Static so the order can be handed over without putting it in the Intent; it stays set across
     * launches until another start call replaces it.
     */
    private static OrderDetail myOrderDetail;
    private static String sourcePage = "";

    /**
     * Launches without touching the static order, so the screen shows the order from an earlier
     * start call, or closes at once if none was ever set.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, PaySuccessActivity.class);
            context.startActivity(intent);
        }
    }

    public static void start(Context context, OrderDetail myOrderDetail, String sourcePage) {
        if (context != null) {
            Intent intent = new Intent(context, PaySuccessActivity.class);
            PaySuccessActivity.myOrderDetail = myOrderDetail;
            PaySuccessActivity.sourcePage = sourcePage;
            context.startActivity(intent);
        }
    }

    private String pageName = "pay_success";
    @BindView(R.id.pay_success_username)
    TextView paySuccessUsername;
    @BindView(R.id.pay_success_money)
    TextView paySuccessMoney;
    @BindView(R.id.pay_success_product)
    TextView paySuccessProduct;
    @BindView(R.id.pay_success_time)
    TextView paySuccessTime;
    @BindView(R.id.pay_success_end_time)
    TextView paySuccessEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; initView and initData both rely on the bound fields.
        ButterKnife.bind(this);
        setBackButton(true);
        setActivityTitle(R.string.pay_success_title_text);
        initView();
        initData();
        TrackUtil.trackEvent(pageName, "view");
        // Any exception from the report calls is caught and printed, so statistics problems do not
        // stop the screen from opening.
        try {
            VipSourceManager.getInstance().getReport().setLa(StatisBusiness.VipResult.t);
            StaticsEventUtil.statisVipInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, pageName);
    }

    private void initData() {
        // After finish the rest of onCreate still runs, including the view tracking event; only
        // completeTask is skipped by the return.
        if (myOrderDetail == null) {
            Toast.makeText(mActivity, "订单支付失败，请重新支付或联系客服！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        showSuccess(myOrderDetail);
        completeTask();
    }

    private void showSuccess(OrderDetail myOrderDetail) {
        User user = User.getCurrent();
        String userName = user.getNickname();

        paySuccessUsername.setText(userName);
        String amount = myOrderDetail.getAmount();
        // The amount is parsed as a whole number; an empty or non-numeric value such as "12.5"
        // leaves price at 0 before formatting.
        int price = 0;
        if (!TextUtils.isEmpty(amount)) {
            try {
                price = Integer.parseInt(amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        paySuccessMoney.setText(Utility.getShowPrice(price) + "元");
        paySuccessProduct.setText(myOrderDetail.getProductname());
        String vipStartTime = myOrderDetail.getVip_statime();
        String vipEndTime = myOrderDetail.getVip_endtime();
        long endTime = 0;
        long startTime = 0;
        // Both parses share one try block: if the end time is "x", parsing it throws before the
        // start time is read, so both stay 0 and both labels show the date for 0.
        try {
            if (!TextUtils.isEmpty(vipEndTime)) {
                endTime = Long.parseLong(vipEndTime);
            }
            if (!TextUtils.isEmpty(vipStartTime)) {
                startTime = Long.parseLong(vipStartTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        paySuccessTime.setText(TimeUtils.formatBySecond(startTime, "yyyy-MM-dd"));
        paySuccessEndTime.setText(TimeUtils.formatBySecond(endTime, "yyyy-MM-dd"));

    }

    private void completeTask() {
        // Category and task id are fixed values passed to CompleteTaskUtil; the reward toast
        // appears only when onSuccess receives a non-null TaskDoneInfo.
        final String permanent = "beginner";
        final String taskId = "2002";
        CompleteTaskUtil.completeTask(this, taskId, permanent, new CompleteTaskUtil.CompleteResult() {

            @Override
            public void onSuccess(TaskDoneInfo taskDoneInfo) {
                if (taskDoneInfo != null) {
                    String add_point = taskDoneInfo.getAdd_point();
                    StaticsEventUtil.statisCredit(add_point, taskId, StatisBusiness.Event.add);
                    ToastUtils.showIngegral(PaySuccessActivity.this, "积分+" + add_point + "，到",
                            new ToastUtils.ToastOnConfirmClickLister() {
                                @Override
                                public void onClick() {
                                    // PayFinishEvent goes out on the default EventBus only after
                                    // the user confirms the reward toast; then the points screen
                                    // opens and this one closes.
                                    EventBus.getDefault().post(new PayFinishEvent());
                                    Intent intent = new Intent(mActivity, IntegralActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                }
            }

            @Override
            public void onFailed(ApiErrorMessage apiErrorMessage) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clears the result set in onCreate so it does not stay on the shared report after
            // this screen is destroyed.
            VipSourceManager.getInstance().getReport().setLa(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
    }

}
