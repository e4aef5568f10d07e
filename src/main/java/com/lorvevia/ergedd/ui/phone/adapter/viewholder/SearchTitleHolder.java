/*
 * Wraps a section title view made by the caller and exposes its TextView, so an adapter can set
 * the heading text.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * Section title of the search results (view_search_title_item).
 */
public class SearchTitleHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public SearchTitleHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }
}
