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
 * Entry of the player's episode list: cover, name, lock and ad label; the playing one is framed.
 */
public class VideoPlayerViewHolder extends RecyclerView.ViewHolder {

    public ImageView mVideoImg;
    public TextView mVideoName;
    public ImageView videoLock;
    public TextView label;
    public View mBorder;

    public VideoPlayerViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_video_player, parent, false));
        mVideoImg = itemView.findViewById(R.id.player_item_image);
        mVideoName = itemView.findViewById(R.id.player_item_name);
        videoLock = itemView.findViewById(R.id.player_item_lock);
        label = itemView.findViewById(R.id.player_item_label);
        mBorder = itemView.findViewById(R.id.player_item_border);
    }

    /**
     * Frames the entry and colors its name when it is the one playing.
     */
    public void setCurrent(boolean current) {
        mBorder.setVisibility(current ? View.VISIBLE : View.GONE);
        mVideoName.setTextColor(itemView.getResources().getColor(current ? R.color.main_color : R.color.white));
    }
}
