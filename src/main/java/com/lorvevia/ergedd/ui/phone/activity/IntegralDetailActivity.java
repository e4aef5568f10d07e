/*
 * Shows the signed-in user's available points and a three-tab pager of point records, with a
 * top-bar link to the points rules web page and a link to the exchange screen. ButterKnife binds
 * the views first, then initView fills the balance and the listeners and initData builds the
 * pager. The exchange screen is started for a result, and its "isChange" flag triggers a fresh
 * user-info request that rewrites the balance. On back, the same flag is passed on to whatever
 * started this screen.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.data.PointData;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.fragment.AllRecordFragment;
import com.lorvevia.ergedd.ui.phone.fragment.ExpendIntegralFragment;
import com.lorvevia.ergedd.ui.phone.fragment.GetIntegralFragment;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sina.weibo.sdk.utils.LogUtil;

/**
 * -------------------------------------
 * Description:积分详情页
 * -------------------------------------
 */
@Router("integral_detail")
public class IntegralDetailActivity extends UIBaseActivity {
    /**
     * Request code sent with the exchange screen so onActivityResult can tell its result apart
     * from others.
     */
    private static final int CONVERSION_CODE = 1;
    @BindView(R.id.integral_detail_available_integral)
    TextView integralDetailAvailableIntegral;
    @BindView(R.id.integral_detail_exchange)
    TextView integralDetailExchange;
    @BindView(com.csdigit.kids.english.video.R.id.smart_top_bar)
    SmartTabLayout smartTopBar;
    @BindView(R.id.integral_detail_pager_container)
    SupportViewPagerFixed integralDetailPagerContainer;
    private FragmentPagerItemAdapter mPageAdapter;
    /**
     * Page name used as the key for every tracking call here and as the log tag on failure.
     */
    private String pv = "integral_detail";
    /**
     * Copied from each exchange result and handed back by backResult; a later result of false
     * overwrites an earlier true.
     */
    private boolean isChange = false;

    /**
     * Does nothing when the context is null.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, IntegralDetailActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and bound before initView and initData, because both touch the
        // bound views.
        setContentView(R.layout.activity_integral_detail);
        ButterKnife.bind(this);
        setBackButton(true);
        setActivityTitle(R.string.integral_detail_title);
        initView();
        initData();
        TrackUtil.trackEvent(pv, "show");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the tracker times each visible stretch of this page.
        TrackUtil.onPageStart(this, pv);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, pv);
    }

    private void initView() {
        setTopbarRightAction(getString(R.string.integral_detail_rule), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules page URL gets the app name as its "app" query parameter.
                WebActivity.start(mActivity, Constants.RULE_URL + "?app=" + DeviceUtils.getAppName(mActivity));
                //跳转积分规则页
                TrackUtil.trackEvent(pv, "points.rules.click");

            }
        });
        setTopbarTextColor(getResources().getColor(R.color.color_3_gray_3f));

        // With no current user the balance text keeps its layout value; with a user but no point
        // data it shows "0".
        User currentUser = User.getCurrent();
        if (currentUser != null) {
            String userPoint = "0";
            if (null != currentUser) {
                PointData pointData = currentUser.getPoint_data();
                if (null != pointData) {
                    userPoint = pointData.getUser_point();
                }
            }
            integralDetailAvailableIntegral.setText(userPoint);
        }

        // setFlags replaces the whole paint flag set, so anti-aliasing has to be switched back on
        // in the next line.
        integralDetailExchange.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        integralDetailExchange.getPaint().setAntiAlias(true);
        smartTopBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the order tabs are added in generateFragmentAdapter: 0 is all
                // records, 1 is points received, and any other index is points spent. Reordering
                // the tabs means changing this mapping too.
                if (position == 0) {
                    //埋点 全部记录
                    TrackUtil.trackEvent(pv, "points.record.click");

                } else if (position == 1) {
                    //埋点 积分获取
                    TrackUtil.trackEvent(pv, "points.received.click");

                } else {
                    //埋点 积分消耗
                    TrackUtil.trackEvent(pv, "points.spending.click");

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        generateFragmentAdapter();
    }

    @OnClick(R.id.integral_detail_exchange)
    public void onViewClicked() {
        // Started for a result so the exchange screen's "isChange" extra reaches onActivityResult.
        Intent startIntent = new Intent(mActivity, IntegralExchangeActivity.class);
        startActivityForResult(startIntent, CONVERSION_CODE);
        //兑换按钮埋点
        TrackUtil.trackEvent(pv, "points.exchange.click");


    }

    private void generateFragmentAdapter() {
        final FragmentPagerItems.Creator creator = FragmentPagerItems.with(mActivity);

        // The order of these three adds fixes the tab positions used by the page-change listener.
        creator.add(R.string.integral_detail_all_record, AllRecordFragment.class);
        creator.add(R.string.integral_detail_get_integral, GetIntegralFragment.class);
        creator.add(R.string.integral_detail_expend_integral, ExpendIntegralFragment.class);

        mPageAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        integralDetailPagerContainer.setAdapter(mPageAdapter);

        // The tab strip is attached only after the pager has its adapter, so it can read the tab
        // titles.
        smartTopBar.setViewPager(integralDetailPagerContainer);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, non-OK results and a missing data intent leave isChange and the
        // balance untouched.
        if (requestCode == CONVERSION_CODE) {
            if (RESULT_OK == resultCode) {
                if (null == data) {
                    return;
                }
                isChange = data.getBooleanExtra("isChange", false);
                if (isChange) {
                    // Only a reported change costs a network round trip to reload the points.
                    requestUserInfo();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // backResult already sets the result and calls finish before the default back handling
        // runs.
        backResult();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is caught here so the result is set before the screen closes; other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always reports RESULT_OK, with the flag in the extra, so the caller decides on a refresh
     * from "isChange" alone.
     */
    private void backResult() {
        Intent intent = new Intent();
        intent.putExtra("isChange", isChange);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void requestUserInfo() {
        // On success the balance text is rewritten, showing "0" when the user has no point data,
        // and a null user leaves it unchanged. On failure the error message is only logged.
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {

            @Override
            public void onSuccess(User userinfo) {
                if (null != userinfo) {
                    String userPoint = "0";
                    if (null != userinfo) {
                        PointData pointData = userinfo.getPoint_data();
                        if (null != pointData) {
                            userPoint = pointData.getUser_point();
                        }
                    }
                    integralDetailAvailableIntegral.setText(userPoint);
                }
            }

            @Override
            public void onFailed(ApiErrorMessage errorMessage) {
                LogUtil.e(pv, errorMessage.getMessage());

            }
        });
    }
}
