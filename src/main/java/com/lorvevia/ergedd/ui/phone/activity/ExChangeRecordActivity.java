/*
 * Lists the current user's exchange records twenty per page, and loads the next page as the list
 * is scrolled near its end. onCreate binds the views, then initView sets up the RecyclerView and
 * its scroll listener, then initData fetches page 1. Every fetch goes through loadDatas, whose
 * callback fills the adapter, appends to it, shows the empty view or shows the error image. The
 * fields page, isReachEnd and inLoadingMore are shared by the scroll listener and that callback,
 * so that one request runs at a time and paging stops after an empty page.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mzule.activityrouter.annotation.Router;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.data.IntegralRecord;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.ExchangeRecordAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.brironix.ergedd.api.service.IntegralAPI;

import java.util.List;
import java.util.TreeMap;

@Router("exchange_record")
public class ExChangeRecordActivity extends UIBaseActivity {
    @BindView(R.id.exchange_record_content)
    RelativeLayout exchangeRecordContent;
    @BindView(R.id.exchange_record_recyclerview)
    RecyclerView exchangeRecordRecyclerview;
    @BindView(R.id.img_network_error_default)
    ImageView imgNetworkErrorDefault;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.exchange_record_noContent)
    LinearLayout exchangeRecordNoContent;
    private ExchangeRecordAdapter exchangeRecordAdapter;
    private LinearLayoutManager mRvLinearLayoutManager;
    private String trackPageName = "exchange_records";
    /**
     * Set once a page comes back null or empty, and never reset here, so scrolling requests no
     * more pages after that.
     */
    private boolean isReachEnd = false;
    /**
     * True from the moment a request is sent until its success or failure callback runs, so
     * scrolling cannot start a second request meanwhile.
     */
    private boolean inLoadingMore = false;
    /**
     * One-based page number sent with each request; the scroll listener raises it before a fetch,
     * and a failed fetch lowers it again.
     */
    private int page = 1;
    public int TYPE_EXPPEND = 2;
    public int PAGE_NUM = 20;

    public static void start(Context context) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, ExChangeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        // Binding has to happen before initView, which uses the bound RecyclerView.
        ButterKnife.bind(this);
        setBackButton(true);
        setActivityTitle(R.string.integral_record_text);
        initView();
        initData();
        TrackUtil.trackEvent(trackPageName, "show");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, trackPageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, trackPageName);
    }

    private void initView() {
        exchangeRecordRecyclerview.setHasFixedSize(true);
        mRvLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        exchangeRecordRecyclerview.setLayoutManager(mRvLinearLayoutManager);
        exchangeRecordAdapter = new ExchangeRecordAdapter(mActivity);
        exchangeRecordRecyclerview.setAdapter(exchangeRecordAdapter);
        //list滑动到底部
        exchangeRecordRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int mRvVisibleItemCount;
                int mRvLastItemPosition;
                // With no items yet, the first page has not arrived or was empty, so scrolling
                // must not trigger paging.
                if (exchangeRecordAdapter.getItemCount() == 0) {
                    return;
                }
                mRvVisibleItemCount = mRvLinearLayoutManager.findLastVisibleItemPosition();
                mRvLastItemPosition = mRvLinearLayoutManager.getItemCount();
                // Paging starts when the last visible position is within two of the item count
                // while scrolling down; e.g. with 20 items, position 18 visible and dy of 5 gives
                // 18 >= 18, so page goes from 1 to 2 and loadDatas runs.
                if (!isReachEnd && !inLoadingMore) {
                    //判断是否滚动到底部，并且是向下滚动
                    if (mRvVisibleItemCount >= (mRvLastItemPosition - 2) && dy > 0) {
                        //加载更多功能的代码
                        page += 1;
                        loadDatas();
                    }
                }
            }
        });
    }


    private void initData() {
        loadDatas();
    }

    private void loadDatas() {
        // When Utility.getUserStatus reports false, the empty view is shown and no request is
        // sent.
        if (!Utility.getUserStatus()) {
            noRecord();
            return;
        }
        String uid = User.getCurrent().getUid();
        String random = Utility.getRandomParam();
        // A TreeMap keeps its keys sorted, so getSignString sees the parameters in key order; the
        // same five values go to getIntegralRecord together with the resulting sign.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("type", TYPE_EXPPEND);
        params.put("page", page);
        params.put("limit", PAGE_NUM);
        params.put("rand_str", random);
        String sign = Utility.getSignString(this, params);
        // Set before enqueue so the scroll listener ignores further bottom hits until the callback
        // clears it.
        inLoadingMore = true;
        RetrofitIntegralAdapter.getInstance()
                .create(IntegralAPI.class)
                .getIntegralRecord(uid, TYPE_EXPPEND, page, PAGE_NUM, random, sign)
                .enqueue(new BaseApiListener<IntegralRecord>() {
            @Override
            protected void onApiSuccess(IntegralRecord data) {
                inLoadingMore = false;
                // A null or empty page marks the end. With nothing shown yet that means the empty
                // state; otherwise an empty, non-null list falls through and appends nothing.
                if (data == null || data.getList().size() == 0) {
                    isReachEnd = true;
                    if (exchangeRecordAdapter.getItemCount() == 0) {
                        noRecord();
                        return;
                    }
                    // nothing to append when the response carries no record
                    if (data == null) {
                        return;
                    }
                }
                // The adapter's item count decides between setting the first page and appending a
                // later one.
                if (exchangeRecordAdapter.getItemCount() == 0) {
                    showPlayListFragment(data.getList());
                } else {
                    addPlayList(data.getList());
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                inLoadingMore = false;
                // Undoing the increment makes the next scroll to the bottom ask for the same page
                // again; page 1 is never lowered.
                if (page > 1) {
                    page -= 1;
                }
                ToastUtils.showShort(error);
                // The content area stays visible with the error image shown, so rows that were
                // already loaded are kept.
                hideContentLayout();
            }
        });

    }

    private void noRecord() {
        exchangeRecordNoContent.setVisibility(View.VISIBLE);
        exchangeRecordContent.setVisibility(View.GONE);

    }

    /**
     * Along with setting the data, hides the empty view, the error image, and the loading
     * indicator together with its parent.
     */
    private void showPlayListFragment(List list) {
        exchangeRecordAdapter.setDataList(list);
        exchangeRecordContent.setVisibility(View.VISIBLE);
        exchangeRecordNoContent.setVisibility(View.GONE);
        imgNetworkErrorDefault.setVisibility(View.GONE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);

    }

    private void addPlayList(List list) {
        exchangeRecordAdapter.addDataList(list);
    }

    private void hideContentLayout() {
        exchangeRecordNoContent.setVisibility(View.GONE);
        exchangeRecordContent.setVisibility(View.VISIBLE);
        imgNetworkErrorDefault.setVisibility(View.VISIBLE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);

    }
}
