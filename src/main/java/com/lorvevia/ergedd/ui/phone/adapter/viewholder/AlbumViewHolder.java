/*
 * Inflates holder_album and looks up its views once, so a bind only sets data. renderAlbum fills
 * the row from an Album and wires its tap, and renderFolderImage loads the cover through
 * ImageDisplayer. The ad views are only looked up here. renderAlbum hides adLayout on every bind,
 * so a recycled row that carried an ad shows the album again. The fields are public so an adapter
 * can bind other content into the same row.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;

/**
 * Row of an album: cover, name, episode count, description and a source tag, over which an info-flow ad can be laid (adLayout).
 */
public class AlbumViewHolder extends RecyclerView.ViewHolder {

    public ImageView mListImage;
    public TextView mListName;
    public TextView mListCounts;
    public TextView mListDesc;
    public ImageView mAlbumTag;
    public View mDividerView;
    public View adLayout;
    public ImageView adView;
    public ImageView baiduLogo;
    public ImageView adLogo;

    public AlbumViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_album, parent, false));
        mListImage = itemView.findViewById(R.id.album_image);
        mListName = itemView.findViewById(R.id.album_name);
        mListCounts = itemView.findViewById(R.id.album_counts);
        mListDesc = itemView.findViewById(R.id.album_desc);
        mAlbumTag = itemView.findViewById(R.id.album_tag);
        mDividerView = itemView.findViewById(R.id.album_divider);
        adLayout = itemView.findViewById(R.id.album_ad_layout);
        adView = itemView.findViewById(R.id.album_ad_image);
        baiduLogo = itemView.findViewById(R.id.album_ad_baidu_logo);
        adLogo = itemView.findViewById(R.id.album_ad_logo);
    }

    /**
     * Loads the cover into mListImage by URL. renderAlbum calls it after the text and tag are set.
     */
    public void renderFolderImage(String imageUrl) {
        ImageDisplayer.displayImage(imageUrl, mListImage);
    }

    /**
     * Shows the album of a home item at the given list position; a tap opens its album page and is
     * tracked under pv.
     */
    public void renderAlbum(final Activity activity, final int position, final Album album, final String pv) {
        // A null album hides the row and returns before any text or listener is set.
        if (album == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility is reset on every bind because rows are recycled, and a row hidden for a null
        // album must come back.
        itemView.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.GONE);
        mListName.setText(album.getName());
        // A video_count of 12 shows 共12集.
        mListCounts.setText("共" + album.getVideo_count() + "集");
        if (TextUtils.isEmpty(album.getDescription())) {
            mListDesc.setVisibility(View.GONE);
        } else {
            mListDesc.setVisibility(View.VISIBLE);
            mListDesc.setText(album.getDescription());
        }
        // Only type 2 shows the tag drawable. Any other type hides it, so a recycled row does not
        // keep a stale tag.
        if (album.getType() == 2) {
            mAlbumTag.setImageResource(R.drawable.icon_iqiyi_logo);
            mAlbumTag.setVisibility(View.VISIBLE);
        } else {
            mAlbumTag.setVisibility(View.GONE);
        }
        renderFolderImage(album.getImage_url());
        // The lambda captures this bind's album and position, so a rebound row opens the album it
        // now shows. The same pv goes to the album page and to tracking.
        itemView.setOnClickListener(v -> {
            VideoAlbumActivity.start(activity, album, album.getName(), album.getVideo_count(), pv);
            TrackUtil.trackEvent(pv, "album.click", album.getName(), position);
        });
    }
}
