/*
 * Shows a paged, vertically scrolling list of video albums for one category, whose id and name
 * come from the fragment arguments. On first creation the fragment inflates its view, wires the
 * list and adapter, fetches recommended posters and requests the first page. Scrolling near the
 * bottom requests further pages of 20, tracked by an offset and two flags, and the filtered albums
 * either replace or extend the adapter data. After each page, and on pull-to-refresh, a native
 * feed ad may be requested and handed to the adapter.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.lorvevia.ergedd.cooperate.RulesFilter;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AlbumAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.pulltorefresh.PtrDefaultHandler;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :视频专辑列表界面
 */
public class VideoAlbumFragment extends UIBaseFragment implements UIBaseFragment.IVisibileListener {

    /**
     * Argument keys. initData reads both, so the arguments bundle must be set before the view is
     * created, and the name also builds the pv and ad_pv tracking strings.
     */
    public static final String PARMS_PLAYLIST_ID = "PARMS_PLAYLIST_ID";
    public static final String PARMS_PLAYLIST_NAME = "PARMS_PLAYLIST_NAME";

    private static final String TAG = VideoAlbumFragment.class.getSimpleName();

    private PtrPendulumLayout mPtrLayout;
    private RecyclerView mRvCategoryList;
    private AlbumAdapter mCategoryListAdapter;
    private LinearLayoutManager mRvLinearLayoutManager;

    private ProgressBar mLoadingBar;
    private ImageView mEmptyImage;
    private View rootView;
    private int mPlaylistId;
    private String mPlaylistName;

    /**
     * Paging state: isReachEnd stops further requests once a short page arrives, inLoadingMore
     * blocks a second request while one is in flight, and mAlbumOffset is the server offset for
     * the next page.
     */
    private boolean isReachEnd = false;
    private boolean inLoadingMore = false;
    private int mAlbumOffset = 0;

    /**
     * Tracking page names filled in onCreateView from the playlist name; pv is passed to the
     * adapter on resume and ad_pv labels the ad events.
     */
    private String pv = "";
    private String ad_pv = "";


    /**
     * Holds the recommend-poster subscription so onDestroyView can drop it.
     */
    private CompositeDisposable disposes = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused when the fragment's view is recreated,
        // so initialization and the first load run only once per fragment instance. A reused view
        // is first detached from its old parent, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_songlist, null);
            initView(rootView);
            initData();
            loadDatas();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        setListener(this);
        // Rebuilt on every call after initData has set mPlaylistName; for a name of Songs, pv
        // becomes video.home.Songs and ad_pv becomes info.flow.Songs.
        pv = "video.home." + mPlaylistName;
        ad_pv = "info.flow." + mPlaylistName;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mCategoryListAdapter.setPv(pv);
        getUserVisibleHint();
    }

    private void initView(View rootView) {
        mPtrLayout = (PtrPendulumLayout) rootView.findViewById(R.id.layout_ptr);
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAd();
                // Pull-to-refresh only requests a new ad and does not reload albums; the refresh
                // indicator is closed after a fixed 1500 ms, whatever the ad request does.
                new Handler().postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  mPtrLayout.refreshComplete();
                                              }
                                          },
                        1500);
            }
        });
        mRvCategoryList = rootView.findViewById(R.id.rv_songlist_fragment_lists);
        mLoadingBar = rootView.findViewById(R.id.pbar_network_error_loading);
        mEmptyImage = rootView.findViewById(R.id.img_network_error_default);
    }

    private void initData() {
        mPlaylistId = getArguments().getInt(PARMS_PLAYLIST_ID);
        mPlaylistName = getArguments().getString(PARMS_PLAYLIST_NAME);

        mRvCategoryList.setHasFixedSize(true);
        mRvLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvCategoryList.setLayoutManager(mRvLinearLayoutManager);
        mCategoryListAdapter = new AlbumAdapter(mActivity);
        //防止列表在刷新的时候发生闪动
        mCategoryListAdapter.setHasStableIds(true);
        mRvCategoryList.setAdapter(mCategoryListAdapter);

        mRvCategoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // There is nothing to page through until the first page has arrived.
                if (mCategoryListAdapter.getItemCount() == 0) {
                    return;
                }
                int lastPosition = mRvLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mRvLinearLayoutManager.getItemCount();
                if (!isReachEnd && !inLoadingMore) {
                    // Loads the next page when the last visible row is one of the final two and
                    // the user is scrolling down; with 20 items, positions 18 and 19 qualify
                    // because 18 >= 20 - 2.
                    if (lastPosition >= totalItemCount - 2 && dy > 0) {
                        loadDatas();
                    }
                }
            }
        });

        // Recommended posters are fetched independently of the album pages and given to the
        // adapter separately.
        loadRecommend();
    }

    private void loadDatas() {
        // Set before the request so onScrolled cannot start a duplicate; each callback path below
        // clears it again.
        inLoadingMore = true;

        // The offset counts every album the server has returned, so the second page of 20 starts at 20.
        // An empty list starts over, so the end flag is reset.
        if (mCategoryListAdapter.getOriginalItemCount() == 0) {
            isReachEnd = false;
        }
        Api.album().getAlbumByCategoryId(mPlaylistId, "new", mAlbumOffset, 20, Utility.getSensitiveStatus()).enqueue(new BaseApiListener<List<Album>>() {
            @Override
            protected void onApiSuccess(final List<Album> albums) {
                inLoadingMore = false;
                try {
                    // A page shorter than the requested 20 marks the end; for example, 7 albums
                    // returned after a first full page stop further loading and move the offset
                    // from 20 to 27.
                    if (albums == null || albums.size() < 20) {
                        isReachEnd = true;
                    }

                    List<Album> data = new ArrayList<>();
                    for (Album album : albums) {
                        if (filterData(album)) {
                            data.add(album);
                        }
                    }
                    mAlbumOffset += albums.size();

                    // An empty adapter means this is the first page, so its albums replace the
                    // data and the loading views are swapped for the list; later pages are
                    // appended instead.
                    if (mCategoryListAdapter.getOriginalItemCount() == 0) {
                        showPlayListFragment(data);
                    } else {
                        addPlayList(data);
                    }

                    loadAd();
                } catch (Exception e) {
                    inLoadingMore = false;
                    if (mCategoryListAdapter.getOriginalItemCount() == 0) {
                        hidePlayListFragment();
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // A failed request leaves the offset and the end flag unchanged, so when albums
                // are already shown, the next downward scroll near the bottom asks for the same
                // offset again.
                showToast(errorMessage);
                inLoadingMore = false;
                if (mCategoryListAdapter.getOriginalItemCount() == 0) {
                    hidePlayListFragment();
                }
            }
        });
    }

    private boolean filterData(Album album) {
        if (album == null) {
            return false;
        }

        boolean reject = false;
        // Albums with no rule are kept; an album whose video rule exists but has a null or empty
        // id is rejected.
        RulesFilter.Rule rule = RulesFilter.getInstance().getRule(album.getId(), RulesFilter.Type.VIDEO);
        if (rule != null) {
            Log.d("Rule===>", rule.toString());
            reject = TextUtils.isEmpty(rule.getId());
        }


        return !reject;
    }

    /**
     * Used only for the first page: it replaces the adapter data and hides the loading bar, its
     * container and the empty image.
     */
    private void showPlayListFragment(List<Album> albums) {
        mCategoryListAdapter.setDataList(albums);
        mRvCategoryList.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        ((View) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    private void addPlayList(List<Album> albums) {
        mCategoryListAdapter.addDataList(albums);
    }

    /**
     * Shows the empty image in place of the list; it is called only while no albums are shown.
     */
    private void hidePlayListFragment() {
        mRvCategoryList.setVisibility(View.GONE);
        mEmptyImage.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
        ((View) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void flushData() {
        // Rebinds all rows before the base class handles the refresh.
        mCategoryListAdapter.notifyDataSetChanged();
        super.flushData();
    }

    private  void loadRecommend(){
        // Posters are fetched on the io scheduler and delivered on the main thread, where the
        // adapter is updated; errors are only printed.
        disposes.add(Api.album().getAlbumCategoryRecommendPosters(mPlaylistId)
                .compose(Api.transform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posters -> mCategoryListAdapter.setRecommendList(posters), Throwable::printStackTrace));
    }

    private BaiduNative baidu;

    private void loadAd() {

        // An ad is requested only when the info-flow preference equals "1", ADUtil.isReachLimit()
        // returns true and the user is not VIP.
        if ("1".equals(Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getErgeInfoFlowShow())) {

            if (ADUtil.isReachLimit() && !ADUtil.isVip()) {
                addInfoFolwAd();
            }
        }
    }

    private void addInfoFolwAd() {
        // Logs a ready event, configures the ad SDK, then builds a new BaiduNative on every call;
        // the field keeps only the latest one for onDestroy.
        TrackUtil.trackEvent(ad_pv, "baidu.ad.ready");
        AdSettings.setKey(new String[]{"baidu", "中国"});
        AdView.setAppSid(mActivity, "");

        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);

        baidu = new BaiduNative(mActivity, "",
                new BaiduNative.BaiduNativeNetworkListener() {

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        // 请求广告失败
                        TrackUtil.trackEvent(ad_pv, "baidu.ad.fail");
                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> list) {
                        // 请求广告成功，交给列表渲染
                        if (list.size() > 0) {
                            // The adapter receives the ad page name and the responses only when at
                            // least one response arrived; the show event is tracked for any
                            // non-empty result.
                            if (mCategoryListAdapter != null) {
                                mCategoryListAdapter.setAd_pv(ad_pv);
                                mCategoryListAdapter.setnResList(list);
                            }
                            TrackUtil.trackEvent(ad_pv, "baidu.ad.show");
                        }
                    }
                });

        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();

        baidu.makeRequest(requestParameters);
    }

    @Override
    public void onDestroyView() {
        // Drops the poster subscription together with the view.
        disposes.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Releases the most recent native ad object; the null check covers fragments that never
        // requested an ad.
        if (baidu != null) {
            baidu.destroy();
            baidu = null;
        }

        super.onDestroy();
    }

    @Override
    public void onVisibile() {
        // Registered through setListener in onCreateView. It records the level-one statistics
        // source as the Level1.va text joined to the playlist id by an underscore, so an id of 12
        // ends in _12.
        SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.va + "_" + mPlaylistId);
    }
}
