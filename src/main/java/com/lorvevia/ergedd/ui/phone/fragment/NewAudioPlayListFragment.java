/*
 * Shows the playlists of one audio category as an endlessly scrolling list, handing any native
 * feed ad responses to the adapter as well. Fragment arguments supply the category id, a name used
 * to build the ad tracking key, and an optional category model for the adapter. Pages of 20 are
 * fetched using the adapter's item count as the offset; the first page replaces the list and later
 * pages are appended. isReachEnd and inLoadingMore gate the scroll listener, so only one page
 * request is pending at a time and none is made after a short page. After each successful page,
 * and on pull-to-refresh, an ad request may follow, depending on VIP status and stored settings.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AppActivity;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioCategoryListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.view.pulltorefresh.PtrDefaultHandler;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import java.util.List;

/**
 * 分类二级页面
 */

public class NewAudioPlayListFragment extends UIBaseFragment {
    private PtrPendulumLayout mPtrLayout;
    private RecyclerView mRvCategoryList;
    private AudioCategoryListAdapter mCategoryListAdapter;
    private ProgressBar mLoadingBar;
    private LinearLayoutManager mRvLinearLayoutManager;
    private ImageView mEmptyImage;

    /**
     * Sent to the API as the category id when pages are fetched.
     */
    private int mPlaylistId;
    public static final String PARMS_PLAYLIST_ID = "PARMS_PLAYLIST_ID";
    public static final String PARMS_PLAYLIST_NAME = "PARMS_PLAYLIST_NAME";
    public static final String PARMS_CATEGORY = "PARMS_CATEGORY";

    private String mPlaylistName;
    /**
     * Set once a page comes back null, empty or shorter than 20 items; it is never reset in this
     * class, so scrolling stops loading after that.
     */
    private boolean isReachEnd = false;
    /**
     * True while a page request is pending; it is cleared on success, on an exception and on
     * failure, so a later scroll can retry.
     */
    private boolean inLoadingMore = false;
    /**
     * Tracking key for ad events; initData replaces it with the playlist name appended.
     */
    private String ad_pv = "info.flow.";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_songlist_new, null);
        initView(view);
        initData();
        loadDatas();
        return view;
    }

    private void initView(View view) {
        //下拉刷新
        mPtrLayout = view.findViewById(R.id.layout_ptr);
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling down only retries the ad request; the playlist itself is not reloaded,
                // and the indicator closes after 1500 ms.
                loadAd();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        mRvCategoryList = view.findViewById(R.id.rv_songlist_fragment_lists);
        mLoadingBar = view.findViewById(R.id.pbar_network_error_loading);
        mEmptyImage = view.findViewById(R.id.img_network_error_default);
    }

    private void initData() {
        // getArguments must be non-null; a missing id reads as 0 from the Bundle.
        mPlaylistId = getArguments().getInt(PARMS_PLAYLIST_ID);
        mPlaylistName = getArguments().getString(PARMS_PLAYLIST_NAME);
        // Example: a name of Songs gives the key info.flow.Songs, and a null name gives
        // info.flow.null.
        ad_pv = "info.flow." + mPlaylistName;
        mRvCategoryList.setHasFixedSize(true);
        mRvLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRvCategoryList.setLayoutManager(mRvLinearLayoutManager);
        mCategoryListAdapter = new AudioCategoryListAdapter(mActivity);
        mRvCategoryList.setAdapter(mCategoryListAdapter);

        mRvCategoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling triggers no load until the first page has filled the adapter.
                if (mCategoryListAdapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = mRvLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mRvLinearLayoutManager.getItemCount();
                if (isReachEnd || inLoadingMore) {
                    return;
                }

                // 滑到底部，加载更多
                if (lastVisibleItem >= (totalItemCount - 2)) {
                    // Example: with 20 items, reaching position 18 or beyond while scrolling down
                    // fetches the next page; scrolling up near the end does not.
                    if (dy > 0) {
                        loadDatas();
                    }
                }
            }
        });

        // The category is optional; when present, it is handed to the adapter before any page
        // arrives.
        if (getArguments().getSerializable(PARMS_CATEGORY) != null) {
            AudioCategoryModel category = (AudioCategoryModel) getArguments().getSerializable(PARMS_CATEGORY);
            mCategoryListAdapter.setCategory(category);
        }
    }

    private void loadDatas() {
        // Set before the request is sent, so onScrolled does not start a second request while this
        // one is pending.
        inLoadingMore = true;
        // The offset is the adapter's current item count and the page size is 20; after a first
        // page of 20 items, the next request starts at offset 20.
        Api.audio()
                .getPlaylistsByCategoryId(String.valueOf(mPlaylistId), "new", mCategoryListAdapter.getItemCount(), 20)
                .enqueue(new BaseApiListener<List<AudioPlaylistModel>>() {
                    @Override
                    protected void onApiSuccess(List<AudioPlaylistModel> audioSearchPlayListModel) {
                        try {
                            inLoadingMore = false;
                            // Example: a page of 7 items after a full page sets isReachEnd, while
                            // a page of exactly 20 leaves more to fetch.
                            if (audioSearchPlayListModel == null || audioSearchPlayListModel.isEmpty() || audioSearchPlayListModel.size() < 20) {
                                isReachEnd = true;
                            }
                            // An empty adapter marks this as the first page, which replaces the
                            // data and reveals the list; later pages are appended.
                            if (mCategoryListAdapter.getItemCount() == 0) {
                                showPlayListFragment(audioSearchPlayListModel);
                            } else {
                                addPlayList(audioSearchPlayListModel);
                            }
                            // An ad load is attempted after every successful page, subject to the
                            // checks in loadAd.
                            loadAd();
                        } catch (Exception e) {
                            // Any exception while applying a page clears the loading flag and
                            // switches to the empty image, even if earlier pages were already
                            // shown.
                            e.printStackTrace();
                            inLoadingMore = false;
                            hidePlayListFragment();
                        }

                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        inLoadingMore = false;
                        // A failure on a later page keeps the loaded list shown. isReachEnd stays false
                        // here.
                        if (mCategoryListAdapter.getItemCount() == 0) {
                            hidePlayListFragment();
                        }
                    }
                });

    }

    private void showPlayListFragment(List<AudioPlaylistModel> playLists) {
        mCategoryListAdapter.setDataList(playLists);
        mRvCategoryList.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        ((View) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    private void addPlayList(List<AudioPlaylistModel> playLists) {
        mCategoryListAdapter.addDataList(playLists);
    }

    private void hidePlayListFragment() {
        mRvCategoryList.setVisibility(View.GONE);
        mEmptyImage.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
        ((View) mLoadingBar.getParent()).setVisibility(View.GONE);
    }


    @Override
    public void flushData() {
        // Redraws the existing rows without refetching, then lets the base class handle the flush.
        mCategoryListAdapter.notifyDataSetChanged();
        super.flushData();
    }

    @Override
    public void setAdapterImageType(int imageType) {
        super.setAdapterImageType(imageType);
    }

    private BaiduNative baidu;

    /**
     * Configures the Baidu SDK and requests native ads; the result arrives asynchronously through
     * the listener, and the ready, fail and show outcomes are each tracked under ad_pv.
     */
    private void addInfoFolwAd() {
        TrackUtil.trackEvent(ad_pv, "baidu.ad.ready");
        AdSettings.setKey(new String[]{"baidu", "中国"});
        AdView.setAppSid(mActivity, "");
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        baidu = new BaiduNative(mActivity, "",
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        TrackUtil.trackEvent(ad_pv, "baidu.ad.fail");
                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> responses) {
                        // An empty ad list is neither passed to the adapter nor tracked as shown.
                        if (responses.size() > 0) {

                            if(mCategoryListAdapter != null){
                                mCategoryListAdapter.setPv(ad_pv);
                                mCategoryListAdapter.setnResList(responses);
                            }

                            TrackUtil.trackEvent(ad_pv, "baidu.ad.show");
                        }
                    }
                });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        baidu.makeRequest(requestParameters);
    }

    @Override
    public void onDestroy() {
        // Releases the SDK object from the most recent addInfoFolwAd call and clears the field.
        if (baidu != null) {
            baidu.destroy();
            baidu = null;
        }
        super.onDestroy();
    }

    private void loadAd() {
        // VIP users never trigger an ad request.
        if (ADUtil.isVip()) {
            return;
        }
        // Ads need the stored info-flow setting to equal "1" exactly and ADUtil.isReachLimit to
        // return true; any other setting value, including null, skips the request.
        if ("1".equals(Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getErgeInfoFlowShow())) {
            boolean isReachLimit = ADUtil.isReachLimit();
            if (isReachLimit) {
                addInfoFolwAd();
            }
        }
    }

}
