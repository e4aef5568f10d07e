/*
 * Builds the audio collection screen from three independent network requests: promotion banners,
 * categories and recommended playlists. Each result goes to one shared AudioCollectionAdapter,
 * which renders them in a vertical list. The requests run in parallel and can finish in any order,
 * so every success path calls showContent, and any one non-empty response is enough to reveal the
 * list and remove the loading indicator. Failures of the category or recommendation request call
 * hideContent, which shows the error image only while the adapter still has no items. Rx
 * subscriptions are collected in one CompositeDisposable that is cleared when the view is
 * destroyed.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioCollectionAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.pulltorefresh.PtrDefaultHandler;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

/**
 * 儿歌-专辑V2
 * <p>
 * 数据：banner、分类、推荐专辑
 */
public class NewAudioCollectionFragmentV2 extends UIBaseFragment {
    private final static String TAG = "NewAudioCollectionFragm";

    private PtrPendulumLayout mPtrLayout;
    private RecyclerView mRvList;
    private ImageView mNetWorkErrorDefaultImg;
    private ProgressBar mLoadingBar;
    private RelativeLayout mNetworkDisableHintRLayout;

    private AudioCollectionAdapter audioCollectionAdapter;
    /**
     * Event key under which the screen's "view" event is tracked in onCreateView.
     */
    private String pageName = "audio.home.selected";
    /**
     * Holds the subscriptions created while filtering categories, so they can be disposed together
     * with the view.
     */
    private CompositeDisposable disposes = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_collection, null);
        initView(view);
        // initData must run after initView, because it attaches the adapter to the mRvList found
        // there; initData also ends by calling requestData itself.
        initData();
        requestData();
        TrackUtil.trackEvent(pageName, "view");
        return view;
    }

    private void initView(View view) {
        //下拉刷新
        mPtrLayout = view.findViewById(R.id.layout_ptr);
        // The pull-to-refresh handler issues no request; it only dismisses the refresh indicator
        // 1500 ms after the pull starts.
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A Handler built with no arguments binds to the current thread's looper, so the
                // Runnable runs on the UI thread that started the refresh.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });

        mRvList = view.findViewById(R.id.audio_banner_list);
        mNetWorkErrorDefaultImg = view.findViewById(R.id.img_network_error_default);
        mLoadingBar = view.findViewById(R.id.pbar_network_error_loading);
        mNetworkDisableHintRLayout = view.findViewById(R.id.network_disable);
    }

    private void initData() {

        // Casts the context to Activity, so the fragment must already be attached to an Activity
        // when this runs.
        audioCollectionAdapter = new AudioCollectionAdapter((Activity) getContext());
        mRvList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRvList.setAdapter((audioCollectionAdapter));
        requestData();
    }

    private void requestData() {

        // The spinner is shown once for all three requests; whichever response first calls
        // showContent or hideContent takes it down.
        mLoadingBar.setVisibility(View.VISIBLE);

        requestBannerData();
        requestCategoryData();
        requestRecommendData();
    }

    /**
     * 精选页面 banner 数据
     */
    private void requestBannerData() {

        // Returning here means the banner section never calls showContent, so on this channel the
        // screen depends on the other two requests to leave the loading state.
        if (ChannelUtil.isGooglePlay()) {
            // Google Play 渠道不展示 banner
            return;
        }

        Api.config().promotions("promotion_audio_banner").enqueue(new BaseApiListener<Banner[]>() {
            @Override
            protected void onApiSuccess(Banner[] response) {

                // A null or empty banner array leaves both the adapter and the loading state
                // untouched, and a banner failure is ignored too, so banners alone never bring up
                // the error image.
                if (response == null || response.length == 0) {
                    return;
                }
                audioCollectionAdapter.setBannerList(Arrays.asList(response));
                showContent();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                return;
            }
        });
    }

    /**
     * 获取分类
     */
    public void requestCategoryData() {

        Api.audio()
                .categories("original")
                .enqueue(new BaseApiListener<List<AudioCategoryModel>>() {
                    @Override
                    protected void onApiSuccess(List<AudioCategoryModel> audioCategoryModels) {
                        if (audioCategoryModels == null || audioCategoryModels.size() == 0) {
                            return;
                        }
                        // Filtering runs on an io thread and the result comes back on the main
                        // thread, where the adapter and views may be touched; for example,
                        // categories A, 精选, B reach the adapter as A, B.
                        disposes.add(Observable.fromIterable(audioCategoryModels)
                                .filter(new AppendOnlyLinkedArrayList.NonThrowingPredicate<AudioCategoryModel>() { // 移除精选数据
                                    @Override
                                    public boolean test(AudioCategoryModel entity) {
                                        return !"精选".equals(entity.getName());
                                    }
                                })
                                .toList()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<List<AudioCategoryModel>>() {
                                    @Override
                                    public void accept(List<AudioCategoryModel> koalaAudioCategoryModels) throws Exception {
                                        audioCollectionAdapter.setCategoryList(koalaAudioCategoryModels);
                                        showContent();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Errors from the Rx chain are only logged; the views stay
                                        // in whatever state the other requests left them.
                                        Log.e(TAG, throwable.getMessage());
                                    }
                                })
                        );
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        // A category failure can still leave banners or recommendations on screen,
                        // because hideContent decides from the adapter's item count.
                        hideContent();
                    }
                });
    }

    /**
     * 获取 专辑推荐
     */
    public void requestRecommendData() {
        Api.audio()
                .recommandPlayLists("original")
                .enqueue(new BaseApiListener<List<AudioPlaylistModel>>() {
                    @Override
                    protected void onApiSuccess(List<AudioPlaylistModel> audioPlaylistModels) {
                        // An empty recommendation list returns without touching the views, so the
                        // spinner stays until another request settles it.
                        if (audioPlaylistModels == null || audioPlaylistModels.size() == 0) return;
                        audioCollectionAdapter.setRecommendAlbum(audioPlaylistModels);
                        showContent();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        hideContent();
                    }
                });
    }


    // 检查网络是否可用
    private void checkNetWorkIfEnable() {
        // Shows the hint bar whenever Utility reports a network error; this runs on every
        // onResume, so the bar follows connectivity changes made while the screen was away.
        mNetworkDisableHintRLayout.setVisibility(Utility.isNetWorkError(mActivity) ?
                View.VISIBLE : View.GONE);
    }

    private void showContent() {
        mRvList.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
        mNetWorkErrorDefaultImg.setVisibility(View.GONE);
        ((ViewGroup) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    private void hideContent() {
        mLoadingBar.setVisibility(View.GONE);
        ((ViewGroup) mLoadingBar.getParent()).setVisibility(View.GONE);
        // Example: if banners have already loaded and the recommendations then fail, getItemCount
        // is above zero and the error image stays hidden.
        if (audioCollectionAdapter != null && audioCollectionAdapter.getItemCount() > 0) {
            mNetWorkErrorDefaultImg.setVisibility(View.GONE);
        } else {
            mNetWorkErrorDefaultImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkNetWorkIfEnable();
    }


    @Override
    public void onDestroyView() {
        // Disposing before super.onDestroyView stops pending filter results from reaching the
        // adapter after the views are torn down.
        disposes.clear();
        super.onDestroyView();
    }

    @Override
    public void flushData() {
        super.flushData();
    }
}
