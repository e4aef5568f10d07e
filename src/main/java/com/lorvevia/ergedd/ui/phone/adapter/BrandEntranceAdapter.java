/*
 * Shows each BrandEntranceItem from the base adapter's list in an inflated item_brand_entrance
 * view, loading the picture into the cover and setting the title. The click listener is replaced
 * on every bind and captures that bind's item and position. A recycled view therefore always acts
 * for the entrance it currently shows.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.BrandEntranceItem;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;

/**
 * The entrances of the brand area: each a picture with its title; a tap opens the entrance's
 * target link.
 */
public class BrandEntranceAdapter extends BaseRecyclerAdapter<BrandEntranceItem> {

    public BrandEntranceAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so layout params apply, but not attached, because
        // RecyclerView attaches holders itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_brand_entrance, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is the value at bind time; it is used below as the tracking index.
        final BrandEntranceItem item = mDataList.get(position);
        ImageDisplayer.displayImage(item.getImage_url(), (ImageView) holder.itemView.findViewById(R.id.cover));
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // An entrance without a link is only tracked on tap.
            if (!TextUtils.isEmpty(item.getUrl())) {
                Utility.parseTargetUrl(mActivity, item.getUrl());
            }
            // Recorded under a fixed page name on every tap, whether or not there is a link.
            TrackUtil.trackEvent("brand.entrance", "brand.click", item.getTitle(), position);
        });
    }
}
