/*
 * Lays out an optional header view followed by rows of two albums each, taken from the base
 * adapter's mDataList. The item count, the view type and the binding all go through headerCount(),
 * so every album row shifts down by one once setHeaderView has supplied a header. The header is a
 * single view passed in and used as-is for its holder, while album rows are VideoRow instances
 * built in code.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.BrandActivity;
import com.lorvevia.ergedd.view.BrandHeaderView;
import com.lorvevia.ergedd.view.VideoRow;

/**
 * The brand page: the brand header, then the brand's albums two per row.
 */
public class BrandAdapter extends BaseRecyclerAdapter<Album> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    /**
     * A single view instance, so onCreateViewHolder hands this same view to every header holder it
     * creates.
     */
    private BrandHeaderView mHeaderView;

    public BrandAdapter(BrandActivity activity) {
        super(activity);
    }

    public void setHeaderView(BrandHeaderView headerView) {
        mHeaderView = headerView;
        // Adds or removes position 0, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example 5 albums fill 3 rows, the last with one album.
        return headerCount() + (mDataList.size() + 1) / 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, only position 0 is the header; without one, every position is an album
        // row.
        return position < headerCount() ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Replaces the header's own layout params so that it fills the list's width.
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        VideoRow row = new VideoRow(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header already carries its content, so there is nothing to bind.
            return;
        }
        // With a header, position 3 gives (3 - 1) * 2 = 4, so that row shows albums 4 and 5.
        int first = (position - headerCount()) * 2;
        // With an odd count, the last row has no right album; for example, 5 albums with a header,
        // position 3 gives first 4, and 5 is not below 5, so right is null.
        Album right = first + 1 < mDataList.size() ? mDataList.get(first + 1) : null;
        ((VideoRow) holder.itemView).render(mDataList.get(first), right);
    }
}
