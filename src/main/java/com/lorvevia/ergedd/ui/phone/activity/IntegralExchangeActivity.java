/*
 * Shows the user's point balance and a list of exchangeable store items fetched with a signed
 * request. List data goes to IntegralExchangeAdapter, whose callbacks reveal the help link and,
 * after a successful exchange, update the balance and set isChange. The loading indicator is
 * hidden once the request succeeds, fails or returns nothing, and the error image appears in the
 * last two cases. On back, isChange goes back to the caller as the "isChange" extra with
 * RESULT_OK.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.data.PointData;
import com.lorvevia.ergedd.data.StoreList;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.IntegralExchangeAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.brironix.ergedd.api.service.IntegralAPI;

import java.util.List;
import java.util.TreeMap;

/**
 * -------------------------------------
 * Description:积分兑换
 * -------------------------------------
 */

@Router("integral_exhcange")
public class IntegralExchangeActivity extends UIBaseActivity {

    @BindView(R.id.integral_exchange_available_integral)
    TextView integralExchangeAvailableIntegral;
    @BindView(R.id.integral_exchange_help)
    TextView integralExchangeHelp;
    @BindView(R.id.integral_exchange_recyclerview)
    RecyclerView integralExchangeRecyclerview;
    @BindView(R.id.img_network_error_default)
    ImageView imgNetworkErrorDefault;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.integral_exchange_content)
    RelativeLayout integralExchangeContent;
    private IntegralExchangeAdapter integralExchangeAdapter;
    private LinearLayoutManager mRvLinearLayoutManager;
    private String pv = "integral_exchange";
    private boolean isReachEnd = false;
    private boolean inLoadingMore = false;
    /**
     * Set to true only by the adapter's success callback and returned to the caller by backResult.
     */
    public boolean isChange = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_exchange);
        ButterKnife.bind(this);
        setBackButton(true);
        setActivityTitle(R.string.integral_exchange_title);
        initView();
        initData();
        TrackUtil.trackEvent(pv, "show");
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

    private void initView() {

        // Falls back to "0" when there is no current user or no point data.
        String userPoint = "0";
        User currentUser = User.getCurrent();
        if (null != currentUser) {
            PointData pointData = currentUser.getPoint_data();
            if (null != pointData) {
                userPoint = pointData.getUser_point();
            }
        }
        integralExchangeAvailableIntegral.setText(userPoint);

        integralExchangeRecyclerview.setHasFixedSize(true);
        // Vertical list, not reversed.
        mRvLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        integralExchangeRecyclerview.setLayoutManager(mRvLinearLayoutManager);
        // onRuleSuccess makes the help link visible. onSuccess receives the new balance string,
        // shows it and records that points changed.
        integralExchangeAdapter = new IntegralExchangeAdapter(mActivity, new IntegralExchangeAdapter.ConversionResult() {
            @Override
            public void onRuleSuccess() {
                integralExchangeHelp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String balance) {
                isChange = true;
                integralExchangeAvailableIntegral.setText(balance);
            }
        });
        integralExchangeRecyclerview.setAdapter(integralExchangeAdapter);
        // The help link stays hidden until the adapter reports rule success.
        integralExchangeHelp.setVisibility(View.GONE);
    }

    private void initData() {
        loadDatas();
    }

    private void loadDatas() {

        // A random string is sent as the rand_str parameter together with a signature computed
        // over it; the TreeMap keeps the parameters in key order when they are signed.
        String randStr = Utility.getRandomParam();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("rand_str", randStr);
        String sign = Utility.getSignString(this, params);

        // The call is enqueued asynchronously, so the list and loading views change only when a
        // callback arrives.
        RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class).getIntegralStoreList(randStr, sign)
                .enqueue(new BaseApiListener<List<StoreList>>() {
            @Override
            protected void onApiSuccess(List<StoreList> response) {
                // A null or empty list returns early, leaving the adapter as it is and hiding the
                // loading views.
                if (null == response || response.size() == 0) {
                    hideContentLayout();
                    return;
                }

                showPlayListFragment(response);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // On failure the error is shown as a toast and the error image replaces the
                // loading indicator.
                ToastUtils.showShort(errorMessage);
                hideContentLayout();
            }
        });

    }

    /**
     * Replaces the adapter's data with the fetched list, then hides the error image, the progress
     * bar and the progress bar's parent view.
     */
    private void showPlayListFragment(List<StoreList> playList) {

        integralExchangeAdapter.setDataList(playList);
        imgNetworkErrorDefault.setVisibility(View.GONE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    private void addPlayList(List<StoreList> playList) {

        integralExchangeAdapter.addDataList(playList);
    }

    /**
     * Used both for an empty response and for a failed request.
     */
    private void hideContentLayout() {
        imgNetworkErrorDefault.setVisibility(View.VISIBLE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }


    /**
     * Opens the help screen; this handler is reachable only once the help link has been made
     * visible.
     */
    @OnClick(R.id.integral_exchange_help)
    public void onViewClicked() {
        //积分帮助页
        IntegralExchangeHelpActivity.start(this);

    }

    @Override
    public void onBackPressed() {
        backResult();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same contract as the detail screen: RESULT_OK with "isChange", then finish.
     */
    private void backResult() {
        Intent intent = new Intent();
        intent.putExtra("isChange", isChange);
        setResult(RESULT_OK, intent);
        finish();
    }
}
