/*
 * One album tile with a cover image, a title and a track count; a tap opens the playlist screen
 * and logs a tracking event. render draws the model and installs the click listener, and set
 * supplies the page, action and position the listener reads when tapped.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;

import java.util.Locale;

public class AudioAlbumItemView extends RelativeLayout {
    private int index;
    private String pv;
    private String ac;
    @BindView(R.id.cover)
    public ImageView cover;
    @BindView(R.id.playlist_count)
    public TextView counts;
    @BindView(R.id.title)
    public TextView title;
    private String key;
    private int type;
    private String channel;

    public AudioAlbumItemView(Context context) {
        super(context);
        init();
    }

    public AudioAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioAlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_audio_album_item_square, this);
        ButterKnife.bind(this);
    }

    public void render(AudioPlaylistModel model) {
        // The model must not be null. The square image is preferred, with the plain image used
        // when the square URL is null or empty.
        if (TextUtils.isEmpty(model.getSquare_image_url())) {
            ImageDisplayer.displayImage(model.getImage(), cover);
        } else {
            ImageDisplayer.displayImage(model.getSquare_image_url(), cover);
        }


        title.setText(model.getName());
        // Locale.CHINA fixes the number formatting; a count of 12 reads "12首".
        counts.setText(String.format(Locale.CHINA, "%d首", model.getCount()));
        // The lambda reads pv, ac and index when tapped, not when rendered, so a later set call
        // changes what is tracked; each render replaces the previous listener.
        setOnClickListener(v -> {
            AudioPlayListActivity.start(getContext(), model);
            TrackUtil.trackEvent(pv, ac, model.getName(), index);
        });
    }

    /**
     * Called by the row after render with the tile's absolute list index.
     */
    public void set(String pv, String ac, int index, String key, int type, String channel) {
        this.pv = pv;
        this.index = index;
        this.ac = ac;
        this.key = key;
        this.type = type;
        this.channel = channel;
    }
}
