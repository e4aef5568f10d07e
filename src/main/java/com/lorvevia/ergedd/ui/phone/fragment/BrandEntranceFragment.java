/*
 * Shows brand entrances from a config request in a three-column grid, sorted before display, with
 * a loading bar while the request runs and an error image when it fails or returns nothing.
 * ButterKnife binds the views in onCreateView before the adapter is set up and the request is
 * sent. The fragment also registers as the base fragment's visibility listener and sets the
 * first-level statistics source each time it becomes visible.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.BrandEntranceItem;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.BrandEntranceAdapter;
import com.brironix.ergedd.api.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BrandEntranceFragment extends UIBaseFragment implements UIBaseFragment.IVisibileListener {

    @BindView(R.id.rv_songlist_fragment_lists)
    RecyclerView recyclerView;
    @BindView(R.id.pbar_network_error_loading)
    ProgressBar mLoadingBar;
    @BindView(R.id.img_network_error_default)
    ImageView mEmptyImage;
    GridLayoutManager layoutManager;
    BrandEntranceAdapter brandAdapter;
    private String pv = "brand.entrance";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment to receive onVisibile callbacks from UIBaseFragment.
        setListener(this);
        View view = inflater.inflate(R.layout.fragment_brand_entrance, null);
        // Binding must come first, because initData uses recyclerView and the request callbacks
        // use the loading bar and the empty image.
        ButterKnife.bind(this, view);
        initData();
        loadDatas();
        return view;
    }

    private void initData() {
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        brandAdapter = new BrandEntranceAdapter(getActivity());
        recyclerView.setAdapter(brandAdapter);
    }

    private void loadDatas() {
        Api.config().getBrandEntrances().enqueue(new BaseApiListener<BrandEntranceItem[]>() {

            @Override
            protected void onApiSuccess(BrandEntranceItem[] data) {
                mLoadingBar.setVisibility(View.GONE);
                // A null or empty array shows the error image instead, and the adapter keeps
                // whatever data it already had.
                if (data != null && data.length > 0) {
                    final List<BrandEntranceItem> mPlaylistList = new ArrayList<>();
                    mPlaylistList.addAll(Arrays.asList(data));
                    // The order is the one BrandEntranceItem's compareTo defines, applied to a
                    // copy of the response array.
                    Collections.sort(mPlaylistList);
                    brandAdapter.setDataList(mPlaylistList);
                }else {
                    mEmptyImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                mLoadingBar.setVisibility(View.GONE);
                mEmptyImage.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logs only when this fragment is the one the user currently sees.
        if (getUserVisibleHint()) {
            Log.d("Level---->", "b_on" + "Resume");
        }
    }

    /**
     * Called through the listener registered in onCreateView; each call sets the report's
     * first-level source to StatisBusiness.Level1.vh and then logs.
     */
    @Override
    public void onVisibile() {
        /**
         * 一级页面的pv统计
         */
        SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vh.toString());

        Log.d("Level---->", "b_on" + "Visibile");
    }


}
