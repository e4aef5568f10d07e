/*
 * Keeps a copy of the categories passed to setDatas and shows each one as a plain TextView built
 * in code, with the category's name as its text. Every position reports the same view type, so all
 * rows share one pool of recycled title views. setDatas does not notify the RecyclerView, so a
 * refresh is left to the caller.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio categories, one titled row each, under the banner and the recommended playlists of
 * the audio home. Its rows have view type 3, apart from the banner's 1 and the playlists' 2.
 */
public class AudioRecommendCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns this for every position, whatever its argument.
     */
    private static final int TYPE_CATEGORY = 3;

    private final List<AudioCategoryModel> mDatas = new ArrayList<>();

    public void setDatas(List<AudioCategoryModel> datas) {
        mDatas.clear();
        // A null list leaves the copy empty, which gives zero rows.
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CATEGORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView title = new TextView(parent.getContext());
        // Converts 12 dp to pixels for the screen density; at density 2.0 this is 24 px on each
        // side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        // A size given in sp also follows the user's font scale setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(parent.getResources().getColor(R.color.black));
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mDatas.get(position).getName());
    }
}
