/*
 * Shows the first brand style of one album, using the album id from the intent extra. The album is
 * fetched asynchronously. If it has no brand style, the generic album route is opened and this
 * screen finishes. Otherwise the background is painted, the header view is rendered, and the list
 * is filled with the brand's albums. While the activity is alive, the page is tracked under pv and
 * the report's L2 source is set to "l_" plus the album id; onDestroy clears it.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.BrandStyle;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.BrandAdapter;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.BrandHeaderView;
import com.brironix.ergedd.api.Api;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.Arrays;

public class BrandActivity extends UIBaseActivity implements IWeiboHandler {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.pbar_network_error_loading)
    View loading;

    @BindView(R.id.root)
    View root;

    BrandAdapter adapter;

    /**
     * Page key used by the view event and by the paired onPageStart and onPageEnd calls in
     * onResume and onPause.
     */
    String pv = "brand";
    private String albumId;

    /**
     * The id travels as a String extra named "albumId", which onCreate reads back.
     */
    public static void start(Activity activity, String albumId) {
        Intent intent = new Intent(activity, BrandActivity.class);
        intent.putExtra("albumId", albumId);
        activity.startActivity(intent);
    }

    LinearLayoutManager layoutManager;
    BrandHeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        // Binding must come before initData, which uses recyclerView.
        ButterKnife.bind(this);
        albumId = getIntent().getStringExtra("albumId");
        // initData runs before loadDatas so that adapter and headerView exist when the response
        // arrives.
        initData();
        loadDatas();
        TrackUtil.trackEvent(pv, "view");
        // For example, album id "42" yields the source value "l_42".
        SourceManager.getInstance().getReport().setL2("l_" + albumId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, pv);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, pv);
    }

    private void initData() {
        adapter = new BrandAdapter(this);
        headerView = new BrandHeaderView(this);
        adapter.setHeaderView(headerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadDatas() {
        Api.album().getAlbumById(albumId)
                .enqueue(new BaseApiListener<Album>() {
                    @Override
                    protected void onApiSuccess(Album response) {
                        // With no brand style, the album route for the same id is opened and this
                        // activity finishes, so it does not stay on the back stack under the album
                        // screen.
                        if (response.getFitstBrandStyle() == null) {
                            Routers.open(BrandActivity.this, "ergedd://album/" + albumId);
                            finish();
                            return;
                        }
                        BrandStyle brandStyle = response.getFitstBrandStyle();
                        render(brandStyle);
                        loading.setVisibility(View.GONE);
                        // Each listed album's brand_styles is replaced by a one-element array that
                        // holds the copy returned by copyWithoutAlbums, so every item refers to
                        // exactly this brand and not to a style that carries the whole album list.
                        BrandStyle rm = brandStyle.copyWithoutAlbums();
                        // 处理成无多brand
                        for (Album album : brandStyle.getAlbums()) {
                            album.setBrand_styles(new BrandStyle[]{rm});
                        }
                        // Arrays.asList returns a fixed-size list backed by the albums array.
                        adapter.setDataList(Arrays.asList(brandStyle.getAlbums()));
                        headerView.render(response, brandStyle);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        // Any failure shows the error message and closes the screen rather than
                        // leaving an empty page.
                        ToastUtils.showShort(errorMessage);
                        finish();
                    }
                });
    }

    @OnClick(R.id.back)
    public void onBackClicked() {
        finish();
    }

    private void render(BrandStyle brandStyle) {
        // The background colour comes from the style's bg_color string, converted by
        // Utility.parseColor.
        root.setBackgroundColor(Utility.parseColor(brandStyle.getBg_color()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing L2 here stops later screens from reporting this album as their source.
        SourceManager.getInstance().getReport().setL2(null);
    }
}
