/*
 * Shows a paged list of points records for the logged-in user. onCreateView binds the views,
 * builds the list in initView and asks for page 1. The scroll listener then raises page and calls
 * requestData again, and the request callbacks either append to IntegralDetailAdapter or switch to
 * the empty or error view. The flags isReachEnd and inLoadingMore, shared by the listener and the
 * callbacks, keep the listener from starting a request while one runs and stop paging once a page
 * comes back empty.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.data.IntegralRecord;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.IntegralDetailAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.brironix.ergedd.api.service.IntegralAPI;

import java.util.List;
import java.util.TreeMap;

/**
 * The first tab of the points history: every record, earned (type 1) and spent (type 2), asked
 * for with type TYPE_ALL (0), PAGE_NUM (10) per request; further pages load while the list is
 * scrolled down. The adapter signs each record by its own record type.
 */
public class AllRecordFragment extends UIBaseFragment {
    private Unbinder unbinder;

    @BindView(R.id.integral_detail_content)
    RecyclerView integralDetailContent;
    @BindView(R.id.img_network_error_default)
    ImageView imgNetworkErrorDefault;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.main_content)
    RelativeLayout mainContent;
    @BindView(R.id.all_exchange_record_noContent)
    LinearLayout allExchangeRecordNoContent;

    private IntegralDetailAdapter integralDetailAdapter;
    /**
     * Set once a page comes back null or empty; from then on the scroll listener asks for nothing
     * more, and nothing in this class resets it.
     */
    private boolean isReachEnd = false;
    /**
     * True from the moment a request is sent until either callback runs, even when the view is
     * already gone by then.
     */
    private boolean inLoadingMore = false;
    /**
     * One-based page number sent with the next request; it is raised before each scroll request
     * and lowered again when that request fails while rows are shown.
     */
    private int page = 1;
    private int TYPE_ALL = 0;
    private int PAGE_NUM = 10;
    private LinearLayoutManager mRvLinearLayoutManager;
    private String pv = "integral.all_record";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params written on the layout's root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_all_record, null);
        unbinder = ButterKnife.bind(this, view);
        initView();
        requestData();
        TrackUtil.trackEvent(pv, "view");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtil.onPageStart(getContext(), pv);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(getContext(), pv);
    }

    private void initView() {
        integralDetailContent.setHasFixedSize(true);
        mRvLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        integralDetailContent.setLayoutManager(mRvLinearLayoutManager);
        integralDetailAdapter = new IntegralDetailAdapter(mActivity);
        integralDetailContent.setAdapter(integralDetailAdapter);
        integralDetailContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no rows yet (first page loading, empty or failed), scrolling never triggers
                // paging.
                if (integralDetailAdapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = mRvLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mRvLinearLayoutManager.getItemCount();
                if (!isReachEnd && !inLoadingMore) {
                    // load the next page when scrolling down near the end of the list
                    if ((lastVisibleItem >= totalItemCount - 2) && (dy > 0)) {
                        // For example, with 10 rows at positions 0 to 9, the next page is asked
                        // for once position 8 is the last visible one and the list moves down.
                        page = page + 1;
                        requestData();
                    }
                }
            }
        });
    }

    private void requestData() {
        // No login or an empty uid shows the empty view and returns without a request.
        if (!Utility.getUserStatus()) {
            noRecord();
            return;
        }
        User user = User.getCurrent();
        String uid = user.getUid();
        if (TextUtils.isEmpty(uid)) {
            noRecord();
            return;
        }
        // The TreeMap keeps the keys sorted for Utility.getSignString, and the same values that
        // are signed are sent in the call below.
        String rand_str = Utility.getRandomParam();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("type", TYPE_ALL);
        params.put("page", page);
        params.put("limit", PAGE_NUM);
        params.put("rand_str", rand_str);
        String sign = Utility.getSignString(getContext(), params);
        showPorgress();
        // Set before enqueue so that a scroll during the request does not send a second one.
        inLoadingMore = true;
        RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class).getIntegralRecord(uid, TYPE_ALL, page, PAGE_NUM, rand_str, sign)
                .enqueue(new BaseApiListener<IntegralRecord>() {
            @Override
            protected void onApiSuccess(IntegralRecord integralRecord) {
                inLoadingMore = false;
                // A null view means onDestroyView has unbound the fragment, so the answer is
                // dropped; inLoadingMore was already cleared above.
                if (integralDetailContent == null) {
                    return;
                }
                hideProgress();
                // An empty page ends paging; the empty view shows only when no rows exist, so an
                // empty page after earlier pages leaves the list as it is.
                if (integralRecord == null || integralRecord.getList().size() == 0) {
                    isReachEnd = true;
                    if (integralDetailAdapter.getItemCount() == 0) {
                        noRecord();
                    }
                    return;
                }
                List<IntegralRecord.ListBean> listBeans = integralRecord.getList();
                // Only the last item of the last page is drawn as the end of the list.
                for (int i = 0; i < listBeans.size(); i++) {
                    // With all_page 3, only the last item of page 3 gets true; every item of pages
                    // 1 and 2 gets false.
                    listBeans.get(i).setEnd(page == integralRecord.getAll_page() && i == listBeans.size() - 1);
                }
                // The first page replaces the adapter's data and hides the empty and error views;
                // later pages are appended.
                if (integralDetailAdapter.getItemCount() == 0) {
                    integralDetailAdapter.setDataList(listBeans);
                    allExchangeRecordNoContent.setVisibility(View.GONE);
                    imgNetworkErrorDefault.setVisibility(View.GONE);
                } else {
                    integralDetailAdapter.addDataList(listBeans);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                inLoadingMore = false;
                if (integralDetailContent == null) {
                    return;
                }
                ToastUtils.showShort(errorMessage);
                // With rows shown, the failed page number is taken back so the next scroll asks
                // for it again; with no rows, the whole content is swapped for the error image.
                if (integralDetailAdapter.getItemCount() > 0) {
                    page = page - 1;
                    hideProgress();
                } else {
                    hideContentLayout();
                }
            }
        });
    }

    private void noRecord() {
        allExchangeRecordNoContent.setVisibility(View.VISIBLE);
    }

    private void hideContentLayout() {
        mainContent.setVisibility(View.GONE);
        imgNetworkErrorDefault.setVisibility(View.VISIBLE);
        hideProgress();
    }

    private void showPorgress() {
        pbarNetworkErrorLoading.setVisibility(View.VISIBLE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is what the request callbacks test for before touching any
        // view.
        unbinder.unbind();
    }
}
