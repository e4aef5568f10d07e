/*
 * Adapter showing each recommendation as an image with its name. setItems replaces the whole list
 * and redraws it, and a tap hands the item's video list to the screen through
 * VideoPlayerV5Presentation.
 */
package com.lorvevia.ergedd.ui.phone.player.recommendation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.RecommendVideos;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.player.recommendation.presentation.VideoPlayerV5Presentation;
import com.lorvevia.ergedd.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's row of recommendations. Tapping one plays its videos on the player screen that
 * holds the row.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {

    /**
     * Own copy of the items; setItems clears it before copying, so each call replaces the list
     * rather than adding to it.
     */
    private final List<RecommendVideos> mItems = new ArrayList<>();

    public void setItems(List<RecommendVideos> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_player_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RecommendVideos item = mItems.get(position);
        holder.name.setText(item.getName());
        ImageDisplayer.displayImage(item.getImage(), holder.image);
        // The listener is set again on each bind and captures that position's item, so a recycled
        // row plays the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<VideoModel> videos = item.getVideos();
                // An item with no videos ignores the tap; the cast needs the row's context to be
                // an activity implementing VideoPlayerV5Presentation, and any other context throws
                // ClassCastException.
                if (videos != null && !videos.isEmpty()) {
                    ((VideoPlayerV5Presentation) v.getContext()).playNextVideo(videos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.player_recommend_image);
            name = itemView.findViewById(R.id.player_recommend_name);
        }
    }
}
