/*
 * Copies the playlists given to setDatas into its own list, and reports a single item whenever
 * that list is non-empty. That item is a vertical stack of two AudioAlbumItemRow lines, built in
 * code in onCreateViewHolder. onBindViewHolder hands each line the whole list and its start index,
 * 0 or 3, and hides any line whose start is past the end. setDatas does not notify the
 * RecyclerView, so the caller must call a notify method before changes appear.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.view.AudioAlbumItemRow;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of recommended playlists: two lines of three tiles, for the first six playlists given.
 * With no playlists there is no row.
 */
public class AudioRecommendAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TILES_PER_LINE = 3;
    private static final int LINES = 2;

    /**
     * Holds a copy, so later changes to the caller's list do not reach the adapter.
     */
    private final List<AudioPlaylistModel> mDatas = new ArrayList<>();

    public void setDatas(List<AudioPlaylistModel> datas) {
        mDatas.clear();
        // A null list acts like an empty one and leaves no row.
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public int getItemCount() {
        // Any number of playlists, even more than six, gives exactly one item.
        return mDatas.isEmpty() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout lines = new LinearLayout(parent.getContext());
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both lines carry the same page name and click event for tracking.
        for (int i = 0; i < LINES; i++) {
            AudioAlbumItemRow row = new AudioAlbumItemRow(parent.getContext());
            row.setPv("audio.home.selected");
            row.setAc("recommend.album.click");
            lines.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(lines) {
        };
    }

    /**
     * The row always shows the playlists from the first on, whatever the position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout lines = (LinearLayout) holder.itemView;
        for (int i = 0; i < lines.getChildCount(); i++) {
            AudioAlbumItemRow row = (AudioAlbumItemRow) lines.getChildAt(i);
            int start = i * TILES_PER_LINE;
            // A line with nothing left to show is hidden.
            if (start < mDatas.size()) {
                // Visibility is set in both branches because a holder can be rebound after the
                // list has changed.
                row.setVisibility(View.VISIBLE);
                row.render(mDatas, start);
            } else {
                row.setVisibility(View.GONE);
            }
        }
    }
}
