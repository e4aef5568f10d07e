/*
 * Builds the audio tab. onCreateView wires the top bar's two icons, and the first onResume asks
 * the server for the original audio categories, then builds a pager from them with the tab strip
 * bound to it. The isLoding flag and the null check on mPageAdapter, both read in onResume, keep
 * the request from running twice and stop it once the pages exist. flushData passes a refresh on
 * to every created page that is a UIBaseFragment.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.QueryActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchActivity;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.view.MainTopBar;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

/**
 * The audio tab of the home screen, as VideoFragmentV3 is for videos: the top bar, and a pager
 * whose first page is the collection (NewAudioCollectionFragmentV2) and each further page the
 * playlists of one audio category (NewAudioPlayListFragment).
 */
public class NewAudioFragment extends UIBaseFragment {
    private static final String PV = "audio.home";
    /**
     * Tab title of the collection page; a server category with the same name is skipped, so that
     * page does not appear twice.
     */
    private static final String COLLECTION_NAME = "精选";
    private MainTopBar mTopBar;
    private SmartTabLayout mTabLayout;
    private SupportViewPagerFixed mContainerPager;
    private FragmentPagerItemAdapter mPageAdapter;
    private ProgressBar mLoadingBar;
    private ImageView mEmptyImage;
    /**
     * True while the categories request runs; both callbacks clear it.
     */
    private boolean isLoding = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        mTopBar = view.findViewById(R.id.main_top_bar);
        mTabLayout = view.findViewById(R.id.smart_top_bar);
        mContainerPager = view.findViewById(R.id.pager_fragment_audio_container);
        mLoadingBar = view.findViewById(R.id.pbar_network_error_loading);
        mEmptyImage = view.findViewById(R.id.img_network_error_default);
        mTopBar.setLeftIconListener(v -> {
            QueryActivity.show(PV);
            TrackUtil.trackEvent(PV, "head.click");
        });
        mTopBar.setRightIconListener(v -> {
            TrackUtil.trackEvent(PV, "search.click");
            SearchActivity.start(mActivity, "audio");
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTopBar != null) {
            mTopBar.render(1);
        }
        // As on the video tab, the pages are built once; a failed request is retried on the next
        // resume.
        if (mPageAdapter == null && !isLoding) {
            isLoding = true;
            requestCategories();
        }
    }

    private void requestCategories() {
        Api.audio().categories("original").enqueue(new BaseApiListener<List<AudioCategoryModel>>() {
            @Override
            protected void onApiSuccess(List<AudioCategoryModel> categories) {
                isLoding = false;
                // A null activity means the fragment was detached while the request ran; no pages
                // are built and mPageAdapter stays null, so a later resume asks again.
                if (getActivity() == null) {
                    return;
                }
                FragmentPagerItems.Creator creator = FragmentPagerItems.with(mActivity)
                        .add(FragmentPagerItem.of(COLLECTION_NAME, NewAudioCollectionFragmentV2.class));
                // A null list still yields a pager holding only the collection page.
                if (categories != null) {
                    for (AudioCategoryModel category : categories) {
                        // The collection is the first page already.
                        if (COLLECTION_NAME.equals(category.getName())) {
                            continue;
                        }
                        Bundle bundle = new Bundle();
                        // Each page gets the category's id, its name and the whole model in its
                        // arguments, under the keys NewAudioPlayListFragment defines.
                        bundle.putInt(NewAudioPlayListFragment.PARMS_PLAYLIST_ID, category.getId());
                        bundle.putString(NewAudioPlayListFragment.PARMS_PLAYLIST_NAME, category.getName());
                        bundle.putSerializable(NewAudioPlayListFragment.PARMS_CATEGORY, category);
                        creator.add(FragmentPagerItem.of(category.getName(), NewAudioPlayListFragment.class, bundle));
                    }
                }
                // Uses the child fragment manager because the pages live inside this fragment;
                // setting mPageAdapter here marks the pages as built for onResume.
                mPageAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
                mContainerPager.setAdapter(mPageAdapter);
                mTabLayout.setViewPager(mContainerPager);
                mLoadingBar.setVisibility(View.GONE);
                mEmptyImage.setVisibility(View.GONE);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                isLoding = false;
                showToast(error);
                mLoadingBar.setVisibility(View.GONE);
                // On failure only the error image remains and the pager is left without an
                // adapter.
                mEmptyImage.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void flushData() {
        // Before the pages are built there is nothing to refresh; a page that getPage returns as
        // null fails the instanceof test and is skipped.
        if (mPageAdapter != null) {
            for (int i = 0; i < mPageAdapter.getCount(); i++) {
                Fragment fragment = mPageAdapter.getPage(i);
                if (fragment instanceof UIBaseFragment) {
                    ((UIBaseFragment) fragment).flushData();
                }
            }
        }
    }
}
