/*
 * Inflates holder_category and looks up its views once, so an adapter can bind a playlist or an ad
 * without searching the view tree on every bind. The holder has no logic of its own, so the
 * adapter decides which of the content views and adLayout show.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * Row of an audio playlist: cover, name, description and count, over which an info-flow ad can be laid (adLayout).
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public ImageView mListImage;
    public TextView mListName;
    public TextView mListDesc;
    public TextView mListCounts;
    /**
     * The ad views share the row with the playlist views. A recycled row keeps whatever visibility
     * it was last given, so each bind has to set both groups.
     */
    public View adLayout;
    public ImageView adView;
    public ImageView baiduLogo;
    public ImageView adLogo;

    public CategoryViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_category, parent, false));
        mListImage = itemView.findViewById(R.id.category_image);
        mListName = itemView.findViewById(R.id.category_name);
        mListDesc = itemView.findViewById(R.id.category_desc);
        mListCounts = itemView.findViewById(R.id.category_counts);
        adLayout = itemView.findViewById(R.id.category_ad_layout);
        adView = itemView.findViewById(R.id.category_ad_image);
        baiduLogo = itemView.findViewById(R.id.category_ad_baidu_logo);
        adLogo = itemView.findViewById(R.id.category_ad_logo);
    }
}
