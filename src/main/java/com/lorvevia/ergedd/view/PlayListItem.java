/*
 * Playlist row that inflates its layout, binds a cover, a title and a count label, and fills them
 * from a VideoPlaylistsModel in render.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.VideoPlaylistsModel;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;

public class PlayListItem extends RelativeLayout {

    @BindView(R.id.cover)
    RoundCornerNetworkImageView cover;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.counts)
    TextView counts;

    public PlayListItem(Context context) {
        super(context);
        init();
    }

    public PlayListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_playlist_item, this);
        ButterKnife.bind(this);
    }

    public void render(VideoPlaylistsModel model){
        // A null model leaves whatever the row showed before.
        if (model==null){
            return;
        }
        title.setText(model.getName());
        // The first format argument is the model's count; the second is always the string "1".
        counts.setText(String.format("共%1s首 | 听过%2s首", String.valueOf(model.getCount()), "1"));
        // The corner radius is 5 dp converted to pixels, and it is set before the image load
        // starts.
        cover.setCornerRadius(Utility.dp2px(getContext(), 5));
        ImageDisplayer.displayImage(model.getImage(), cover);
    }
}
