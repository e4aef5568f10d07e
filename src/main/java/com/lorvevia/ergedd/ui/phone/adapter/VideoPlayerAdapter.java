/*
 * Shows the player screen's list of video thumbnails, with an optional single native ad row placed
 * at adIndex. getItemCount adds one row when adIndex lies between 0 and the data size.
 * onBindViewHolder shifts positions after the ad back by one to index mDataList. setCurrentIndex
 * highlights the playing video. Clicks on video rows report the data index to mOnClickListener,
 * and clicks on the ad row go to the ad object.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoPlayerViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;

public class VideoPlayerAdapter extends BaseRecyclerAdapter<VideoModel> {

    /**
     * Both indexes are -1 when unset; currentIndex is a data index and adIndex an adapter
     * position.
     */
    private int currentIndex = -1;
    private int adIndex = -1;
    private NativeADDataRef ref;
    private int mScreenWidth;
    private int mScreenHeight;

    public VideoPlayerAdapter(Activity context, int width, int height) {
        super(context);
        this.mScreenWidth = width;
        this.mScreenHeight = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoPlayerViewHolder(mActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Pushes the screen size from the constructor into AutoSize and converts density against a
        // 740 design size; any failure is ignored so the row is still bound.
        try {
            AutoSizeConfig.getInstance().setScreenWidth(mScreenWidth);
            AutoSizeConfig.getInstance().setScreenHeight(mScreenHeight);
            AutoSizeCompat.autoConvertDensity(mActivity.getResources(), 740.0f, true);
        } catch (Exception e) {

        }
        final VideoPlayerViewHolder h = (VideoPlayerViewHolder) holder;

        if (position == adIndex) {
            h.label.setVisibility(View.VISIBLE);
            holder.itemView.getLayoutParams().height = -2;
            holder.itemView.setVisibility(View.VISIBLE);
            h.mVideoName.setText(ref.getTitle());
            // The image tag records the loaded URL; when it already matches, the exposure report
            // and click listener are not set again.
            if (h.mVideoImg.getTag() != null && h.mVideoImg.getTag().equals(ref.getImgUrl())) {

            } else {
                h.mVideoImg.setTag(ref.getImgUrl());
                ImageDisplayer.displayImage(ref.getImgUrl(), h.mVideoImg);
                ref.onExposured(holder.itemView);
                h.setCurrent(false);
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ref.onClicked(holder.itemView);
                    }
                });
            }
        } else {
            // Example: with adIndex 2, positions 0 and 1 show data 0 and 1, position 2 is the ad,
            // and position 3 shows data 2.
            if (adIndex >= 0 && position > adIndex) {
                position--;
            }
            h.label.setVisibility(View.INVISIBLE);
            // Compared after the shift, so currentIndex must be a data index, not an adapter
            // position.
            h.setCurrent(position == currentIndex);
            h.mVideoName.setText(mDataList.get(position).getName());
            if (mDataList.get(position).isLock()) {
                h.videoLock.setVisibility(View.VISIBLE);
            } else {
                h.videoLock.setVisibility(View.GONE);
            }

            holder.itemView.getLayoutParams().height = -2;
            holder.itemView.setVisibility(View.VISIBLE);
            // The listener reports the data index, not the adapter position.
            final int finalPosition = position;
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(finalPosition, h.itemView);
                    }
                }
            });

            // Skips reloading an image already shown; otherwise it loads at the view's layout size
            // when layout params exist.
            if (h.mVideoImg.getTag() != null && h.mVideoImg.getTag().equals(mDataList.get(position).getImage())) {

            } else {
                h.mVideoImg.setTag(mDataList.get(position).getImage());
                ViewGroup.LayoutParams params = h.mVideoImg.getLayoutParams();
                if (params != null) {
                    ImageDisplayer.displayImage(mDataList.get(position).getImage(), params.width, params.height, h.mVideoImg);
                } else {
                    ImageDisplayer.displayImage(mDataList.get(position).getImage(), h.mVideoImg);
                }
            }
        }


    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    public void setDataList(@NonNull List<VideoModel> list) {
        // Keeps the caller's list object itself instead of copying its items.
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // adIndex equal to the data size puts the ad after the last video, e.g. 5 videos and
        // adIndex 5 give 6 rows; adIndex beyond the size adds no ad row.
        if (adIndex >= 0 && adIndex <= mDataList.size()) {
            return mDataList.size() + 1;
        } else {
            return mDataList.size();
        }
    }

    /**
     * Replaces any earlier ad; only one ad row exists at a time.
     */
    public void addAd(NativeADDataRef ref, int mAdIndex) {
        this.ref = ref;
        this.adIndex = mAdIndex;
        notifyDataSetChanged();
    }
}
