/*
 * Keeps a copy of the banners set on it and, when there are any, shows them as one RecyclerView
 * item: a ViewPager of fixed height created in onCreateViewHolder. Each bind gives the pager a new
 * PagerAdapter over a snapshot of the list. That adapter builds one ImageView per page on demand,
 * loads the banner picture into it, and removes the view when the pager destroys the page. A tap
 * on a page follows the banner's link through Utility.parseTargetUrl and records a tracking event
 * with the banner's title and index.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of promotion banners that the user swipes through. A tap on a banner opens its target
 * link and is tracked under pv. With no banners there is no row. pageSource names the page the
 * banners are on.
 */
public class BannerRecyclerViewAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Converted to pixels in onCreateViewHolder; at density 3.0 the pager is 420 px tall.
     */
    private static final int BANNER_HEIGHT_DP = 140;

    private final Activity mActivity;
    private final String mPv;
    /**
     * Holds a copy, so the caller's list can change without affecting the adapter.
     */
    private final List<Banner> mBannerList = new ArrayList<>();

    public BannerRecyclerViewAdapterV2(Activity activity, String pageSource, String pv) {
        mActivity = activity;
        mPv = pv;
    }

    public void setBannerList(List<Banner> bannerList) {
        mBannerList.clear();
        // A null list acts like an empty one, which gives no row.
        if (bannerList != null) {
            mBannerList.addAll(bannerList);
        }
    }

    @Override
    public int getItemCount() {
        return mBannerList.isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewPager pager = new ViewPager(parent.getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNER_HEIGHT_DP,
                parent.getResources().getDisplayMetrics());
        // Fills the list's width; the height is fixed and does not depend on the size of the
        // images.
        pager.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new RecyclerView.ViewHolder(pager) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The snapshot fixes the count the pager has already read. ViewPager throws if its
        // adapter's count changes without a notify, so a later setBannerList must not change it.
        final List<Banner> banners = new ArrayList<>(mBannerList);
        ((ViewPager) holder.itemView).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page's key, so each view
                // matches only its own object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                final Banner banner = banners.get(index);
                ImageView image = new ImageView(container.getContext());
                // CENTER_CROP fills the fixed-height page and cuts off whatever overflows.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageDisplayer.displayImage(banner.getImage_url(), image);
                image.setOnClickListener(v -> {
                    // A banner without a link only shows its picture.
                    if (!TextUtils.isEmpty(banner.getUrl())) {
                        Utility.parseTargetUrl(mActivity, banner.getUrl());
                    }
                    // Recorded on every tap, with or without a link; index is the 0-based page
                    // position.
                    TrackUtil.trackEvent(mPv, "banner.click", banner.getTitle(), index);
                });
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // The view removed is the one instantiateItem added for the same page.
                container.removeView((View) object);
            }
        });
    }
}
