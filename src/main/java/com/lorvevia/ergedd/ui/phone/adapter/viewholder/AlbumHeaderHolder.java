package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds the header view an album list puts above its episodes; the view is made and filled by its
 * owner.
 */
public class AlbumHeaderHolder extends RecyclerView.ViewHolder {

    public AlbumHeaderHolder(View itemView) {
        super(itemView);
    }
}
