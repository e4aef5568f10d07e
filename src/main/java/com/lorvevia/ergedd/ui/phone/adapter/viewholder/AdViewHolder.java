package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.R;

/**
 * Row kept for an info-flow ad in a video list. No ad is loaded into its container here, so render keeps the row empty and without height.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup adContainer;

    public AdViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_ad, parent, false));
        adContainer = itemView.findViewById(R.id.ad_container);
    }

    /**
     * Shows the container if an ad view was put in it, else hides the row.
     */
    public void render() {
        boolean hasAd = adContainer.getChildCount() > 0;
        adContainer.setVisibility(hasAd ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = hasAd ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(params);
        }
    }
}
