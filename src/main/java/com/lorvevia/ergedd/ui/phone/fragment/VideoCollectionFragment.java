/*
 * Shows a scrolling video feed with banners, recommended albums, posters and native ads, and loads
 * further pages from the API as the user scrolls. The first onCreateView builds the views and
 * adapter, then requestData starts the banner, album and poster requests and either replays a
 * cached first page from preferences or fetches one. Every page passes through handelHomeItems,
 * which hands items to the adapter, advances pageSize and may request an ad. The isReachEnd and
 * inLoadingMore flags gate scroll-driven loads. Download events from EventBus are forwarded to the
 * adapter while the view is registered.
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
import android.widget.Toast;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AppActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.event.VideoDownloadEvent;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.VideoCollectionAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.pulltorefresh.PtrDefaultHandler;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.data.model.video.VideoRecommendPoster;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoCollectionFragment extends UIBaseFragment implements UIBaseFragment.IVisibileListener {
    private static final String TAG = "VideoCollectionFragment";
    private RecyclerView mRvVideoList;
    private ImageView mNetWorkErrorDefaultImg;
    private ProgressBar mLoadingBar;
    private LinearLayoutManager mLayoutManager;
    private PtrPendulumLayout mPtrLayout;
    private View rootView;
    private List<Banner> mCollectionBannerModels;
    private VideoCollectionAdapter mVideoListAdapter;
    /**
     * Set once a page comes back null or empty; nothing here resets it, so from then on scrolling
     * never requests more pages.
     */
    private boolean isReachEnd;
    /**
     * True while a homeItems request is in flight, so scroll callbacks during that time do not
     * start a second request.
     */
    private boolean inLoadingMore;
    /**
     * Page index sent to homeItems, not a count of items. It starts at 1 and grows after each
     * handled page, the cached page included: replaying the cache leaves it at 2, so the first
     * network load asks for page 2.
     */
    private int pageSize;
    /**
     * Latest native ad loader, kept so onDestroyView can destroy it; each addInfoFolwAd call
     * replaces it.
     */
    private BaiduNative baidu;
    private static final String PV = "video.home.selected";
    private static final String pv = "info.flow.choiceness";

    public VideoCollectionFragment() {
        this.mCollectionBannerModels = new ArrayList<Banner>();
        this.isReachEnd = false;
        this.inLoadingMore = false;
        this.pageSize = 1;
    }

    /**
     * EventBus picks this method by its name and calls it on the main thread, so the adapter is
     * touched only from the UI thread.
     */
    public void onEventMainThread(final SkipDownloadPageEvent event) {
        if (this.mVideoListAdapter != null) {
            this.mVideoListAdapter.jumpToDownloadPage(event);
        }
    }

    /**
     * 下载界面进度通知adapter更新ui
     *
     */
    public void onEventMainThread(VideoDownloadEvent event) {
        if (mVideoListAdapter != null) {
            mVideoListAdapter.notifyItemDownloadData(event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation, so data is requested only once. On reuse the view is
        // detached from its old parent, because a View with a parent cannot be added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_collection, null);
            initView(rootView);
            initData();
            requestData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Registered on every onCreateView and unregistered in onDestroyView, so the two calls
        // stay paired across view recreation.
        setListener(this);
        EventBus.getDefault().register(this);
        TrackUtil.trackEvent(PV, "view");
        return rootView;
    }

    private void initView(View view) {
        mPtrLayout = view.findViewById(R.id.layout_ptr);
        // Pull-to-refresh does not reload videos; it only requests an ad and closes the header
        // after 1500 ms, whatever the result.
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAd();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPtrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        mRvVideoList = view.findViewById(R.id.rv_video_collection_list);
        mNetWorkErrorDefaultImg = view.findViewById( R.id.img_network_error_default);
        mLoadingBar = view.findViewById(R.id.pbar_network_error_loading);
    }

    private void initData() {
        mRvVideoList.setHasFixedSize(true);
        mRvVideoList.setItemAnimator(null);
        mVideoListAdapter = new VideoCollectionAdapter(mActivity, "精选");
        mVideoListAdapter.setHasStableIds(true);
        mLayoutManager = new WrapContentLinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);
        mRvVideoList.setLayoutManager(mLayoutManager);
        mRvVideoList.setAdapter(mVideoListAdapter);
        mRvVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing happens until the first page is in the adapter, so requestData alone
                // owns the initial fetch.
                if (mVideoListAdapter.getVideoItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = VideoCollectionFragment.this.mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = VideoCollectionFragment.this.mLayoutManager.getItemCount();
                // dy>0 下滑，需要判断是否滑到最后一页
                if (isReachEnd||inLoadingMore) {
                    return;
                }
                // Prefetches near the bottom while scrolling down. With 30 items, loading starts
                // once the last visible position reaches 25.
                if (lastVisibleItem >= totalItemCount - 5&& dy>0) {
                    loadDatas();
                }
            }
        });
    }

    private void requestData() {

        requestBannerData();
        requestRecommendPlaylist();
        requestRecommendPoster();
        try {
            // The cached first page is used once: the key is cleared after reading, so the next
            // creation goes to the network. Any exception here, such as malformed JSON, falls back
            // to a network load.
            String cache = Preferences.getPreferences(getContext()).getStringByKey("key_first_page_collection_video");
            ArrayList<HomeItem> homeItems = new Gson().fromJson(cache, new TypeToken<ArrayList<HomeItem>>() {
            }.getType());
            if (homeItems != null && homeItems.size() > 0) {
                handelHomeItems(homeItems.toArray(new HomeItem[homeItems.size()]));
            } else {
                loadDatas();
            }
            Preferences.getPreferences(getContext()).setStringByKey("key_first_page_collection_video", "");
        } catch (Exception e) {
            loadDatas();
        }
    }



    private void requestBannerData() {
        // No banners are requested on the Google Play channel, so the adapter never receives a
        // banner list there.
        if (ChannelUtil.isGooglePlay()){
            return;
        }
        Api.config().banners().enqueue(new BaseApiListener<Banner[]>(){
            protected void onApiSuccess(final Banner[] banners) {
                if (banners == null || banners.length == 0) {
                    return;
                }
                final List<Banner> bannerModelList = Arrays.asList(banners);
                // Appends to the shared list and passes that same list to the adapter; this runs
                // once per rootView, because requestData is only called when rootView is created.
                VideoCollectionFragment.this.mCollectionBannerModels.addAll(bannerModelList);
                mVideoListAdapter.setBannerList(mCollectionBannerModels);
            }

            @Override
            protected void onApiFailure(final ApiErrorMessage error) {

            }
        });
    }

    private void requestRecommendPlaylist() {
        Api.album().getRecommendAlbums("new", 0 , 16).enqueue(new BaseApiListener<Album[]>() {
            protected void onApiSuccess(final Album[] albums) {
                if (albums == null || albums.length == 0) {
                    return;
                }
                List<Album> data = new ArrayList<>();
                // On the Google Play channel, only albums whose isCopyright_sensitive() is 0 are
                // kept.
                if (ChannelUtil.isGooglePlay()) {
                    for (Album album : albums) {
                        if (album.isCopyright_sensitive() == 0) {
                            data.add(album);
                        }
                    }
                }else {
                    for (Album album : albums) {
                        data.add(album);
                    }
                }
                List<Album> topAlbums;
                // Up to 16 albums are requested, but at most 10 are shown; subList returns a view
                // backed by data.
                if (data.size() > 10) {
                    topAlbums = data.subList(0, 10);
                } else {
                    topAlbums = data;
                }

                mVideoListAdapter.setRecommendAlbum(topAlbums);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast(error);
            }
        });
    }

    /**
     * Used for the first page only. Besides adding items, it hides the loading bar, the error
     * image and their shared parent.
     */
    private void showVideos(List<HomeItem> homeItems) {
        mVideoListAdapter.addVideoList(homeItems);
        mLoadingBar.setVisibility(View.GONE);
        mNetWorkErrorDefaultImg.setVisibility(View.GONE);
        ((ViewGroup)mLoadingBar.getParent()).setVisibility(View.GONE);

    }

    private void addVideos(List<HomeItem> homeItems) {
        mVideoListAdapter.addVideoList(homeItems);
    }

    /**
     * Used when there is nothing to show: the list is hidden and the network error image is shown
     * in its place.
     */
    private void hideVideos() {
        mRvVideoList.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        mNetWorkErrorDefaultImg.setVisibility(View.VISIBLE);
        ((ViewGroup)mLoadingBar.getParent()).setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        mVideoListAdapter.flushData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (baidu != null) {
            baidu.destroy();
            baidu = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void flushData() {
        mVideoListAdapter.flushData();
        super.flushData();
    }

    /**
     * The flag is set before the request starts, so onScrolled returns early until a callback
     * clears it.
     */
    private void loadDatas() {
        inLoadingMore = true;
        mVideoListAdapter.setVideoLoading(inLoadingMore);
        Api.video().homeItems(5,"new",pageSize,12,Utility.getSensitiveStatus()).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] homeItems) {
                inLoadingMore = false;
                mVideoListAdapter.setVideoLoading(inLoadingMore);
                handelHomeItems(homeItems);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // On failure the flag is cleared, so the next qualifying scroll retries the same
                // page. If the adapter has no items at all, the error image is shown.
                try {
                    inLoadingMore = false;
                    mVideoListAdapter.setVideoLoading(inLoadingMore);
                    Toast.makeText(BabySongApplicationProxy.getApplication(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    if (mVideoListAdapter.getItemCount() == 0) {
                        hideVideos();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void handelHomeItems(HomeItem[] homeItems){
        try {
            // A null or empty page marks the end of the feed. An empty page when no videos have
            // been shown yet switches to the error view and returns without advancing pageSize.
            if (homeItems == null || homeItems.length == 0) {
                isReachEnd = true;
            }
            if (homeItems != null && homeItems.length == 0 && mVideoListAdapter.getVideoItemCount() == 0) {
                hideVideos();
                return;
            }
            List<HomeItem> datas = new ArrayList<>();
            datas.addAll(Arrays.asList(homeItems));
            // The first batch goes through showVideos so the loading UI is hidden; later batches
            // are just appended.
            if (mVideoListAdapter.getVideoItemCount() == 0) {
                showVideos(datas);
            } else {
                addVideos(Arrays.asList(homeItems));
            }
            // An ad is tried after each handled page. pageSize only advances here, so a failed
            // request fetches the same page again next time.
            loadAd();
            pageSize ++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadAd() {
        // Ads are inserted only when the stored info-flow flag equals "1", ADUtil.isReachLimit()
        // is true and the user is not a VIP.
        if ("1".equals(Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getErgeInfoFlowShow())){
            //插入信息流广告
            if (ADUtil.isReachLimit() && !ADUtil.isVip()) {
                addInfoFolwAd();
            }
        }

    }

    /**
     * Builds a fresh native ad loader on each call and logs ready, fail and show events under the
     * info-flow key.
     */
    private void addInfoFolwAd() {
        TrackUtil.trackEvent(pv, "baidu.ad.ready");
        AdSettings.setKey(new String[]{"baidu", "中国"});
        AdView.setAppSid(mActivity, "");
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        baidu = new BaiduNative(
                mActivity,
                "", new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                TrackUtil.trackEvent(pv, "baidu.ad.fail");
            }

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                // Responses reach the adapter only when at least one ad loaded; the null check
                // covers a callback that arrives after the adapter is gone.
                if (nativeResponses.size() > 0) {
                    if (mVideoListAdapter != null) {
                        mVideoListAdapter.setnResList(nativeResponses);
                    }
                    TrackUtil.trackEvent(pv, "baidu.ad.show");
                }
            }
        });
        RequestParameters request = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        baidu.makeRequest(request);
    }


    private void requestRecommendPoster() {
        Api.album().getRecommendPosters(0, 10).enqueue(new BaseApiListener<List<VideoRecommendPoster>>() {
            @Override
            protected void onApiSuccess(List<VideoRecommendPoster> posters) {
                // A null poster list is ignored; an empty list is still passed to the adapter.
                if (posters != null) {
                    mVideoListAdapter.setRecommendPoster(posters);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }


    @Override
    public void onVisibile() {
        // Each time the fragment becomes visible, the report's level-one source is set to vm.
        SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vm.toString());
    }
}
