/*
 * Joins three child adapters into one RecyclerView list: banner rows first, then recommended-album
 * rows, then category rows. A position is matched to a child by comparing it with running totals
 * of the children's item counts, and category positions are shifted down by the banner and album
 * counts before delegation. Each setter hands data to one child and then rebinds the whole list.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

import java.util.List;

public class AudioCollectionAdapter extends RecyclerView.Adapter {

    private static final int TYPE_BANNER = 1;
    private static final int TYPE_RECOMMAND_ALBUM = 2;
    private static final int TYPE_RECOMMAND_CATEGORY = 3;
    /**
     * The children are used for their counts, view types and holder creation and binding.
     */
    private  BannerRecyclerViewAdapterV2 mBannerAdapter;
    private  AudioRecommendAlbumAdapter mRecommendAlbumAdapter;
    private  AudioRecommendCategoryAdapter mRecommendCategoryAdapter;

    public AudioCollectionAdapter(Activity activity) {
        mBannerAdapter = new BannerRecyclerViewAdapterV2(activity, "设置", "audio.home.selected");
        mRecommendAlbumAdapter = new  AudioRecommendAlbumAdapter();
        mRecommendCategoryAdapter = new AudioRecommendCategoryAdapter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BANNER:
                return mBannerAdapter.onCreateViewHolder(parent, viewType);
            case TYPE_RECOMMAND_ALBUM:
                return mRecommendAlbumAdapter.onCreateViewHolder(parent, viewType);
            // Any view type other than the banner and album types goes to the category adapter,
            // which covers the types it reports through getItemViewType.
            default:
                return mRecommendCategoryAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                mBannerAdapter.onBindViewHolder(holder,position);
                break;
            case TYPE_RECOMMAND_ALBUM:
                // The album child is always bound at index 0, whatever the list position.
                mRecommendAlbumAdapter.onBindViewHolder(holder, 0);
                break;
            default:
                // With one banner row and one album row, position 5 becomes category index 3.
                mRecommendCategoryAdapter.onBindViewHolder(holder,position-mBannerAdapter.getItemCount()-mRecommendAlbumAdapter.getItemCount());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mBannerAdapter.getItemCount() + mRecommendAlbumAdapter.getItemCount() + mRecommendCategoryAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Counts are re-read on each call, so the section boundaries move as soon as a child's
        // data changes.
        if (position < mBannerAdapter.getItemCount()) {
            return TYPE_BANNER;
        }else if (position < mBannerAdapter.getItemCount() + mRecommendAlbumAdapter.getItemCount()){
            return TYPE_RECOMMAND_ALBUM;
        }else {
            return mRecommendCategoryAdapter.getItemViewType(position-mBannerAdapter.getItemCount()-mRecommendAlbumAdapter.getItemCount());
        }
    }

    public void setCategoryList(List<AudioCategoryModel> data){
        mRecommendCategoryAdapter.setDatas(data);
        notifyDataSetChanged();
    }

    public void setBannerList(List<Banner> data) {
        mBannerAdapter.setBannerList(data);
        notifyDataSetChanged();
    }

    public void setRecommendAlbum( List<AudioPlaylistModel> datas) {
        mRecommendAlbumAdapter.setDatas(datas);
        notifyDataSetChanged();
    }

    /**
     * Refreshes without new data: each child is notified first, then this adapter rebinds every
     * row.
     */
    public void flushData(){
        mRecommendCategoryAdapter.notifyDataSetChanged();
        mBannerAdapter.notifyDataSetChanged();
        mRecommendAlbumAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }
}
