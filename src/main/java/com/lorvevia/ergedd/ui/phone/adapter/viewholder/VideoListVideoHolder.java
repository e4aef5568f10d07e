/*
 * Inflates holder_video_list_video and looks up fourteen views once. All binding is left to the
 * adapter: the holder sets no text, image or visibility itself. The video views and the ad views
 * share one row. A recycled row keeps the last state of both groups, so each bind has to set both.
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
import com.lorvevia.ergedd.view.CircleProgressBar;

/**
 * Row of a video in an album or a list: index, cover, name, play count, lock and source tags, the edit-mode check mark and the download state, over which an info-flow ad can be laid (adLayout).
 */
public class VideoListVideoHolder extends RecyclerView.ViewHolder {

    public TextView mVideoIndex;
    public ImageView mChooseImage;
    /**
     * Holds the video's cover, found by the id video_image.
     */
    public ImageView mSongImage;
    public ImageView videoTag;
    public ImageView videoLock;
    public TextView mVideoNameTxt;
    public TextView mVideoCountsTxt;
    /**
     * The download icon and progress bar sit inside this container, so hiding it hides both at
     * once.
     */
    public View mVideoDownloadContainer;
    public ImageView mVideoDownloadImage;
    public CircleProgressBar mVideoDownloadBar;
    public View adLayout;
    public ImageView adView;
    public ImageView baiduLogo;
    public ImageView adLogo;

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. The parent still
     * supplies the layout parameters for the root.
     */
    public VideoListVideoHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_video_list_video, parent, false));
        mVideoIndex = itemView.findViewById(R.id.video_index);
        mChooseImage = itemView.findViewById(R.id.video_choose);
        mSongImage = itemView.findViewById(R.id.video_image);
        videoTag = itemView.findViewById(R.id.video_tag);
        videoLock = itemView.findViewById(R.id.video_lock);
        mVideoNameTxt = itemView.findViewById(R.id.video_name);
        mVideoCountsTxt = itemView.findViewById(R.id.video_counts);
        mVideoDownloadContainer = itemView.findViewById(R.id.video_download_container);
        mVideoDownloadImage = itemView.findViewById(R.id.video_download);
        mVideoDownloadBar = itemView.findViewById(R.id.video_download_progress);
        adLayout = itemView.findViewById(R.id.video_ad_layout);
        adView = itemView.findViewById(R.id.video_ad_image);
        baiduLogo = itemView.findViewById(R.id.video_ad_baidu_logo);
        adLogo = itemView.findViewById(R.id.video_ad_logo);
    }
}
