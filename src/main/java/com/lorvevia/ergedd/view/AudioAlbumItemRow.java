/*
 * Shows up to three album tiles in one row, taking a window of a playlist list that starts at a
 * given index. Tracking values given to the setters are stored here and copied into each tile
 * during render, so they must be set before render to reach the tiles.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

import java.util.List;

public class AudioAlbumItemRow extends RelativeLayout {

    private String pv;
    private String ac;
    @BindViews({R.id.audio_album_item_0, R.id.audio_album_item_1, R.id.audio_album_item_2})
    public AudioAlbumItemView[] audioAlbumItemViews;
    private String key;
    private int type;
    private String channel;

    public AudioAlbumItemRow(Context context) {
        super(context);
        init();
    }

    public AudioAlbumItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioAlbumItemRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.audio_album_item_row, this);
        ButterKnife.bind(this);
    }

    public void render(List<AudioPlaylistModel> models, int startIndex) {
        // Hides the row for a null or empty list. Otherwise tile i shows model startIndex + i, and
        // tiles past the end become INVISIBLE rather than GONE so the others keep their positions;
        // e.g. 5 models with startIndex 3 show models 3 and 4 and leave the third tile blank.
        if (models == null || models.size() == 0) {
            setVisibility(GONE);
            return;
        }


        for (int i = 0; i < audioAlbumItemViews.length; i++) {
            int index = startIndex + i;
            if (index < models.size()) {
                audioAlbumItemViews[i].setVisibility(VISIBLE);
                audioAlbumItemViews[i].render(models.get(index));
                // The tile gets the absolute list index, not i, so tracking reports the item's
                // position in the whole list.
                audioAlbumItemViews[i].set(pv, ac, index, key, type, channel);
            } else {
                audioAlbumItemViews[i].setVisibility(INVISIBLE);
            }
        }
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
