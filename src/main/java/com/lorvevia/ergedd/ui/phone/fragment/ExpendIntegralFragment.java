/*
 * Shows a paged list of integral records requested with type 2, ten per page, and appends later
 * pages as the user scrolls down. onCreateView binds the views, sets up the RecyclerView and calls
 * initData, which resets the paging state and sends the first request. requestData signs the
 * parameters, shows the progress bar and enqueues the call; the scroll listener calls it again
 * after raising page by one. The fields page, isReachEnd and inLoadingMore are shared by the
 * listener and the response callbacks. The callbacks treat a null progress bar as a sign that
 * onDestroyView has already unbound the views.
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

public class ExpendIntegralFragment extends UIBaseFragment{
    private Unbinder unbinder;
    /**
     * Fields marked with BindView are filled by ExpendIntegralFragment_ViewBinding and set back to
     * null by its unbind.
     */
    @BindView(R.id.integral_detail_content)
    RecyclerView integralDetailContent;
    @BindView(R.id.img_network_error_default)
    ImageView imgNetworkErrorDefault;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.main_content)
    RelativeLayout mainContent;
    @BindView(R.id.expend_exchange_record_noContent)
    LinearLayout expendExchangeRecordNoContent;

    private IntegralDetailAdapter integralDetailAdapter;
    /**
     * Set when a response is null or has an empty list; after that, scrolling never asks for more,
     * and only initDefaultValue clears it.
     */
    private boolean isReachEnd = false;
    /**
     * True from just before the request is enqueued until a callback runs, so the scroll listener
     * does not start a second load while one is pending.
     */
    private boolean inLoadingMore = false;
    /**
     * One-based page sent with each request; the scroll listener raises it before requesting, and
     * a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Both values are signed and sent with the request, as type and limit; GetIntegralFragment
     * sends type 1.
     */
    private int TYPE_EXPEND = 2;
    private int PAGE_NUM = 10;
    private LinearLayoutManager mRvLinearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expend_integral,null);
        // Binding has to come before initView and initData, because both read the bound views.
        unbinder = ButterKnife.bind(this,view);
        initView(view);
        initData();
        TrackUtil.trackEvent(pv, "view");
        return view;
    }


    /**
     * Key shared by the view event and the page timing calls in onResume and onPause.
     */
    private String pv = "integral.expend_integral";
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

    private void initView(View view){
        integralDetailContent.setHasFixedSize(true);
        mRvLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);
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
                // With no items there is nothing to page past; the first page comes from initData
                // instead.
                if (integralDetailAdapter.getItemCount() == 0) {
                    return;
                }
                // Example: with 10 items loaded, totalItemCount is 10, and a downward scroll loads
                // more once position 8 or later is visible; upward scrolls, where dy is below
                // zero, never do.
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

    private void initData(){
        initDefaultValue();
        requestData();
    }

    private void initDefaultValue(){
        isReachEnd = false;
        inLoadingMore = false;
        page = 1;
    }

    private void requestData(){
        // If the user status check fails or there is no uid, the empty-record view is shown and no
        // request is sent; page keeps whatever value it already had.
        if (!Utility.getUserStatus()){
            noRecord();
            return;
        }
        User user = User.getCurrent();
        String uid = "";
        if (user != null){
            uid = user.getUid();
        }
        if (TextUtils.isEmpty(uid)){
            noRecord();
            return;
        }
        String rand_str = Utility.getRandomParam();
        // A TreeMap keeps its keys sorted, so getSignString receives limit, page, rand_str, type
        // and uid in that order; the call below passes the same five values.
        TreeMap<String,Object> params = new TreeMap<>();
        params.put("uid",uid);
        params.put("type",TYPE_EXPEND);
        params.put("page",page);
        params.put("limit",PAGE_NUM);
        params.put("rand_str",rand_str);
        String sign = Utility.getSignString(getContext(),params);
        inLoadingMore = true;
        showPorgress();
        RetrofitIntegralAdapter.getInstance().create(IntegralAPI.class).getIntegralRecord(uid,TYPE_EXPEND,page,PAGE_NUM,rand_str,sign)
                .enqueue(new BaseApiListener<IntegralRecord>() {
            @Override
            protected void onApiSuccess(IntegralRecord integralRecord) {
                // A null progress bar means unbind has run; returning here skips every view change
                // and leaves inLoadingMore true.
                if (pbarNetworkErrorLoading == null) {
                    return;
                }
                hideProgress();
                inLoadingMore = false;
                // A null record or an empty list ends paging; if nothing is shown yet, the
                // empty-record view appears instead.
                if (integralRecord == null || integralRecord.getList().size() == 0){
                    isReachEnd = true;
                    if (integralDetailAdapter.getItemCount() == 0){
                        noRecord();
                        return;
                    }
                }
                // A null record gets this far only when the adapter already has items, and those
                // items are left as they are.
                if (integralRecord == null) {
                    return;
                }
                new ArrayList<>();
                if (integralRecord != null) {
                    int all_page = integralRecord.getAll_page();
                    List<IntegralRecord.ListBean> listBeans = integralRecord.getList();
                    // Example: with all_page 3, page 3 and four records, only index 3 is marked as
                    // the end; on pages 1 and 2 every record is marked false.
                    if (page == all_page){
                        //设置最后一页最后一个的单独样式
                        for (int i = 0;i<listBeans.size();i++){
                            if (i == listBeans.size() -1){
                                listBeans.get(i).setEnd(true);
                            }else {
                                listBeans.get(i).setEnd(false);
                            }
                        }
                    }else {
                        for (int i = 0;i<listBeans.size();i++){
                            listBeans.get(i).setEnd(false);
                        }
                    }
                }
                // The first non-empty page replaces the adapter data and hides the empty, error
                // and progress views; later pages, including an empty one, are appended.
                if (integralDetailAdapter.getItemCount() == 0){
                    showPlayListFragment(integralRecord.getList());
                }else{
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
                    // Example: page 3 fails, so page goes back to 2, and the next qualifying
                    // scroll raises it to 3 and requests it again.
                    page = page - 1;
                    hideProgress();
                } else {
                    hideContentLayout();
                }
            }
        });
    }
    private void noRecord(){
        expendExchangeRecordNoContent.setVisibility(View.VISIBLE);
    }

    private void showPlayListFragment(List list) {
        integralDetailAdapter.setDataList(list);
        expendExchangeRecordNoContent.setVisibility(View.GONE);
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
     * Used when the first page fails: the whole content area is hidden and only the error image is
     * shown.
     */
    private void hideContentLayout() {
        mainContent.setVisibility(View.GONE);
        imgNetworkErrorDefault.setVisibility(View.VISIBLE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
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
        // Sets the bound view fields to null, which is what the null checks in the response
        // callbacks detect.
        unbinder.unbind();
    }
}
