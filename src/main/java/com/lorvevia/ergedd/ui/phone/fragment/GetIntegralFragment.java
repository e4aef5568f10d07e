/*
 * Shows a paged list of integral records requested with type 1, ten per page, and adds later pages
 * while the user scrolls down. onCreateView binds the views, sets up the RecyclerView and calls
 * initData, which resets paging state and sends the first request. requestData signs the
 * parameters, shows the progress bar and enqueues the call. The scroll listener calls requestData
 * again after raising page by one. The callbacks share page, isReachEnd and inLoadingMore with
 * that listener, and they stop early once unbind has set the progress bar to null.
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

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class GetIntegralFragment extends UIBaseFragment {
    private Unbinder unbinder;

    /**
     * These fields are filled by GetIntegralFragment_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R.id.integral_detail_content)
    RecyclerView integralDetailContent;
    @BindView(R.id.img_network_error_default)
    ImageView imgNetworkErrorDefault;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.main_content)
    RelativeLayout mainContent;
    @BindView(R.id.get_exchange_record_noContent)
    LinearLayout getExchangeRecordNoContent;

    private IntegralDetailAdapter integralDetailAdapter;
    /**
     * Set once a response is null or empty; the scroll listener then stops requesting, and only
     * initDefaultValue resets it.
     */
    private boolean isReachEnd = false;
    /**
     * True from just before enqueue until a response arrives, which blocks overlapping requests.
     */
    private boolean inLoadingMore = false;
    /**
     * One-based page number; it is raised before each scroll-triggered request and lowered again
     * when such a page fails.
     */
    private int page = 1;
    /**
     * Signed and sent as the type parameter; ExpendIntegralFragment sends 2 here, and PAGE_NUM is
     * sent as limit.
     */
    private int TYPE_GET = 1;
    private int PAGE_NUM = 10;
    private LinearLayoutManager mRvLinearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_integral, null);
        // initView and initData both use the bound views, so binding runs first.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
        TrackUtil.trackEvent(pv, "view");
        return view;
    }

    /**
     * Key used for the view event and for the matching page start and end calls.
     */
    private String pv = "integral.get_integral";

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

    private void initView(View view) {
        integralDetailContent.setHasFixedSize(true);
        mRvLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        integralDetailContent.setLayoutManager(mRvLinearLayoutManager);
        integralDetailAdapter = new IntegralDetailAdapter(mActivity);
        integralDetailContent.setAdapter(integralDetailAdapter);
        integralDetailContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // An empty adapter means the first page has not filled the list, so scrolling must
                // not move page past 1.
                if (integralDetailAdapter.getItemCount() == 0) {
                    return;
                }

                // Example: with 20 items, loading starts on a downward scroll once position 18 or
                // later is visible, provided paging has not ended and no load is pending.
                int lastVisibleItem = mRvLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mRvLinearLayoutManager.getItemCount();
                if (!isReachEnd && !inLoadingMore) {
                    // load the next page when scrolling down near the end of the list
                    if ((lastVisibleItem >= totalItemCount - 2) && (dy > 0)) {
                        page = page + 1;
                        requestData();
                    }
                }
            }
        });
    }

    private void initData() {
        // Runs only from onCreateView, so each new view starts at page 1 with both flags cleared.
        initDefaultValue();
        requestData();
    }

    private void initDefaultValue() {
        isReachEnd = false;
        inLoadingMore = false;
        page = 1;
    }

    private void requestData() {
        // A failed user status check or an empty uid shows the empty-record view without sending
        // anything; a null user leaves uid as the empty default.
        if (!Utility.getUserStatus()) {
            noRecord();
            return;
        }
        User user = User.getCurrent();
        String uid = "";
        if (user != null) {
            uid = user.getUid();
        }
        if (TextUtils.isEmpty(uid)) {
            noRecord();
            return;
        }
        String rand_str = Utility.getRandomParam();
        // TreeMap orders the keys, so the signature is built over limit, page, rand_str, type and
        // uid in sorted order, and the same values go into the call.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("type", TYPE_GET);
        params.put("page", page);
        params.put("limit", PAGE_NUM);
        params.put("rand_str", rand_str);
        String sign = Utility.getSignString(getContext(), params);
        showPorgress();
        // Set after the progress bar is shown and before the call is enqueued, so the scroll
        // listener cannot queue another page meanwhile.
        inLoadingMore = true;
        RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class).getIntegralRecord(uid, TYPE_GET, page, PAGE_NUM, rand_str, sign)
                .enqueue(new BaseApiListener<IntegralRecord>() {
            @Override
            protected void onApiSuccess(IntegralRecord integralRecord) {
                // The views are unbound after onDestroyView, so nothing is touched; inLoadingMore
                // is not cleared on this path.
                if (pbarNetworkErrorLoading == null) {
                    return;
                }
                hideProgress();
                inLoadingMore = false;
                // An empty or null response marks the end of paging; with an empty adapter, the
                // empty-record view is shown and nothing else happens.
                if (integralRecord == null || integralRecord.getList().size() == 0) {
                    isReachEnd = true;
                    if (integralDetailAdapter.getItemCount() == 0) {
                        noRecord();
                        return;
                    }
                }
                if (integralRecord == null) {
                    return;
                }
                new ArrayList<>();
                if (integralRecord != null) {
                    int all_page = integralRecord.getAll_page();
                    List<IntegralRecord.ListBean> listBeans = integralRecord.getList();
                    // Only the last record of the last page is marked as the end. Example:
                    // all_page 2, page 2, three records, so index 2 is true and the others false.
                    if (page == all_page) {
                        //设置最后一页最后一个的单独样式
                        for (int i = 0; i < listBeans.size(); i++) {
                            if (i == listBeans.size() - 1) {
                                listBeans.get(i).setEnd(true);
                            } else {
                                listBeans.get(i).setEnd(false);
                            }
                        }
                    } else {
                        for (int i = 0; i < listBeans.size(); i++) {
                            listBeans.get(i).setEnd(false);
                        }
                    }
                }
                // An empty adapter takes the whole first page and hides the empty, error and
                // progress views; otherwise the page is appended.
                if (integralDetailAdapter.getItemCount() == 0) {
                    showPlayListFragment(integralRecord.getList());
                } else {
                    addPlayList(integralRecord.getList());
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // A failure on a later page keeps the loaded list and lets scrolling ask for that
                // page again. On the first page, mainContent is hidden and the error image shown.
                ToastUtils.showShort(errorMessage);
                inLoadingMore = false;
                if (pbarNetworkErrorLoading == null) {
                    return;
                }
                if (integralDetailAdapter.getItemCount() > 0) {
                    // Undoes the increment made by the scroll listener. Example: page 4 fails and
                    // drops to 3, so the next scroll asks for 4 again.
                    page = page - 1;
                    hideProgress();
                } else {
                    hideContentLayout();
                }
            }
        });
    }

    private void noRecord() {
        getExchangeRecordNoContent.setVisibility(View.VISIBLE);
    }

    private void showPlayListFragment(List list) {
        integralDetailAdapter.setDataList(list);
        getExchangeRecordNoContent.setVisibility(View.GONE);
        imgNetworkErrorDefault.setVisibility(View.GONE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    private void addPlayList(List list) {
        integralDetailAdapter.addDataList(list);
    }

    @Override
    public void flushData() {
        super.flushData();
    }

    /**
     * Reached only when the first page fails, hiding the content area and showing the error image.
     */
    private void hideContentLayout() {
        mainContent.setVisibility(View.GONE);
        imgNetworkErrorDefault.setVisibility(View.VISIBLE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    /**
     * The progress bar and its parent are always shown or hidden together by these helpers.
     */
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
        // Nulls the bound fields that the response callbacks check before touching any view.
        unbinder.unbind();
    }
}
