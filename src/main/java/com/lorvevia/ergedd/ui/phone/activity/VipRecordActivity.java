/*
 * Shows the signed-in user's purchase records as a paged vertical list. onCreate sets up the
 * RecyclerView and adapter, then loadDatas fetches page 1. The scroll listener bumps page and
 * calls loadDatas again when the user nears the bottom. Each response either fills an empty
 * adapter, appends to it, or marks the end. The isReachEnd and inLoadingMore flags, shared between
 * the listener and the request callbacks, keep at most one request in flight and stop paging once
 * a page comes back empty. A failed request shows the error image and rolls the page number back.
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
import com.lorvevia.ergedd.data.Record;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VipRecordAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.brironix.ergedd.api.Api;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Registered under the route name vip_record, so the router can open it as well as start.
 */
@Router("vip_record")
public class VipRecordActivity extends UIBaseActivity {

    @BindView(R.id.img_network_error_default)
    ImageView imgNetworkErrorDefault;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.vip_record_content)
    RelativeLayout vipRecordContent;
    @BindView(R.id.vip_record_recyclerview)
    RecyclerView vipRecordRecyclerview;
    @BindView(R.id.vip_record_noContent)
    LinearLayout vipRecordNoContent;

    /**
     * Page name given to TrackUtil in onResume and onPause, so each visit is reported as a start
     * and end pair.
     */
    private String pageName = "transaction_records";
    private LinearLayoutManager mRvLinearLayoutManager;
    private VipRecordAdapter vipRecordAdapter;
    /**
     * Set once a page returns no records and never cleared in this class, so no further pages are
     * requested for the life of the activity.
     */
    private boolean isReachEnd = false;
    /**
     * True while a request is outstanding; the scroll listener ignores scrolls while it is set, so
     * a fast fling cannot fire duplicate requests for the same page.
     */
    private boolean inLoadingMore = false;
    /**
     * One-based page number sent as p; it is incremented before each load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, VipRecordActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_record);
        ButterKnife.bind(this);

        setBackButton(true);
        setActivityTitle(R.string.setting_vip_record_text);
        initView();
        initData();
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

    private void initView() {
        vipRecordRecyclerview.setHasFixedSize(true);
        mRvLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        vipRecordRecyclerview.setLayoutManager(mRvLinearLayoutManager);
        vipRecordAdapter = new VipRecordAdapter(mActivity);
        vipRecordRecyclerview.setAdapter(vipRecordAdapter);
        vipRecordRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // There is nothing to page through until the first page has arrived, so scrolling
                // an empty list never starts a load.
                if (vipRecordAdapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = mRvLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mRvLinearLayoutManager.getItemCount();
                if (isReachEnd || inLoadingMore) {
                    return;
                }
                // 判断是否滚动到底部，并且是向下滚动
                if ((lastVisibleItem >= totalItemCount - 2) && (dy > 0)) {
                    page++;
                    loadDatas();
                }
            }
        });
    }

    private void initData() {
        loadDatas();
    }

    private void loadDatas() {
        // Without a signed-in user there is nothing to fetch, so the empty state is shown and no
        // request is made.
        if (!Utility.getUserStatus()) {
            noRecord();
            return;
        }
        String uid = User.getCurrent().getUid();
        String rand = Utility.getRandomParam();
        // TreeMap hands the keys to the signer in sorted order (p, r, rand_str, uid). The same
        // uid, page, page size 10 and random string must then be passed to getOrderRecord, or the
        // sign would not match the values sent.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("p", page);
        params.put("r", 10);
        params.put("rand_str", rand);
        String sign = Utility.getSignString(this, params);

        // Set before enqueue so that scroll events arriving while the request is pending are
        // ignored; both callbacks clear it.
        inLoadingMore = true;
        Api.pay().getOrderRecord(uid, page, 10, rand, sign)
                .enqueue(new BaseApiListener<Record[]>() {
                    @Override
                    protected void onApiSuccess(Record[] records) {
                        inLoadingMore = false;
                        // A null or empty page means there is nothing more. The no-record view
                        // appears only when nothing was loaded before; otherwise the list already
                        // shown stays.
                        if (records == null || records.length == 0) {
                            isReachEnd = true;
                            if (vipRecordAdapter.getItemCount() == 0) {
                                noRecord();
                            }
                            return;
                        }
                        // The first successful page replaces the adapter contents and switches the
                        // layout to the list; later pages are appended.
                        if (vipRecordAdapter.getItemCount() == 0) {
                            showPlayListFragment(records);
                        } else {
                            addPlayList(records);
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        inLoadingMore = false;
                        // Undoes the increment made by the scroll listener, so the next scroll
                        // retries the same page; page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        ToastUtils.showShort(errorMessage);
                        hideContentLayout();
                    }
                });
    }

    private void noRecord() {
        vipRecordNoContent.setVisibility(View.VISIBLE);
        vipRecordContent.setVisibility(View.GONE);
    }

    /**
     * Hands the records to the adapter and shows the list, hiding the empty view, the error image
     * and the loading container (the progress bar's parent).
     */
    private void showPlayListFragment(Record[] records) {
        List<Record> collectList = Arrays.asList(records);
        vipRecordAdapter.setDataList(collectList);

        vipRecordContent.setVisibility(View.VISIBLE);

        vipRecordNoContent.setVisibility(View.GONE);

        imgNetworkErrorDefault.setVisibility(View.GONE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    private void addPlayList(Record[] records) {
        List<Record> collectList = Arrays.asList(records);
        vipRecordAdapter.addDataList(collectList);
    }

    /**
     * Runs when a request fails: it keeps the content area visible, shows the error image and
     * hides the loading container.
     */
    private void hideContentLayout() {
        vipRecordNoContent.setVisibility(View.GONE);
        vipRecordContent.setVisibility(View.VISIBLE);

        imgNetworkErrorDefault.setVisibility(View.VISIBLE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }
}
