/*
 * Binds an album found by a search into a view made by the caller. render sets every view it uses
 * on each call, so a recycled row shows nothing of its last album.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.util.ImageDisplayer;

/**
 * Album found by a search (view_search_album_item): cover, name and episode count.
 */
public class SearchAlbumHolder extends RecyclerView.ViewHolder {

    /**
     * The fields are private and final, set once, and reached only through render.
     */
    private final ImageView cover;
    private final TextView name;
    private final TextView counts;
    private final View divider;

    public SearchAlbumHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.cover);
        name = itemView.findViewById(R.id.name);
        counts = itemView.findViewById(R.id.counts);
        divider = itemView.findViewById(R.id.divide_line);
    }

    /**
     * showDivider draws the line under the row.
     */
    public void render(Album album, boolean showDivider) {
        name.setText(album.getName());
        // A video_count of 8 shows 共8集, the same count format as the album rows.
        counts.setText("共" + album.getVideo_count() + "集");
        ImageDisplayer.displayImage(album.getImage_url(), cover);
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
}
