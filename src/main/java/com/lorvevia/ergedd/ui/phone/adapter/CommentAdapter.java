package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Comment;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;

/**
 * An album's comments, under the album's description when it has one. A comment without text
 * (a score alone) keeps its row, but the row is hidden. The description counts as one data entry,
 * so getDataCount is the comments plus one then.
 */
public class CommentAdapter extends BaseRecyclerAdapter<Comment> {

    private static final int TYPE_DESCRIPTION = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int MAX_STARS = 5;

    private final String mAlbumDesc;

    public CommentAdapter(Activity activity, String albumDesc) {
        super(activity);
        mAlbumDesc = albumDesc;
    }

    private boolean hasDescription() {
        return !TextUtils.isEmpty(mAlbumDesc);
    }

    private static boolean isShown(Comment comment) {
        return !TextUtils.isEmpty(comment.getDescription());
    }

    @Override
    public int getDataCount() {
        return getItemCount();
    }

    /**
     * Comments that are loaded but not shown; their rows are there, without height.
     */
    public int getHideItemCount() {
        return mDataList.size() - getShowItemCount();
    }

    /**
     * Comments shown.
     */
    public int getShowItemCount() {
        int shown = 0;
        for (Comment comment : mDataList) {
            if (isShown(comment)) {
                shown++;
            }
        }
        return shown;
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + (hasDescription() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasDescription() && position == 0 ? TYPE_DESCRIPTION : TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_DESCRIPTION ? R.layout.item_comment_description : R.layout.item_comment;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_DESCRIPTION) {
            ((TextView) holder.itemView.findViewById(R.id.content)).setText(mAlbumDesc);
            return;
        }
        Comment comment = mDataList.get(position - (hasDescription() ? 1 : 0));
        // Rows are recycled, so both states are set.
        boolean shown = isShown(comment);
        holder.itemView.setVisibility(shown ? View.VISIBLE : View.GONE);
        holder.itemView.getLayoutParams().height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        if (!shown) {
            return;
        }
        User owner = comment.getOwner();
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(owner == null ? "" : owner.getNickname());
        // The score is 0 to 100, 20 a star: 60 shows ★★★☆☆.
        int stars = Math.max(0, Math.min(MAX_STARS, comment.getScore() / 20));
        StringBuilder rating = new StringBuilder();
        for (int i = 0; i < MAX_STARS; i++) {
            rating.append(i < stars ? '★' : '☆');
        }
        ((TextView) holder.itemView.findViewById(R.id.rating_hint)).setText(rating);
        ((TextView) holder.itemView.findViewById(R.id.content)).setText(comment.getDescription());
    }
}
