/*
 * Lays out two VideoItem tiles side by side and gives both the same height, computed from the
 * screen width. render passes each album to its tile, and a null album leaves that tile invisible.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.Utility;

public class VideoRow extends RelativeLayout {
    @BindView(R.id.video_left)
    VideoItem left;

    @BindView(R.id.video_right)
    VideoItem right;

    public VideoRow(Context context) {
        super(context);
        init();
    }

    public VideoRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brand_video_row, this);
        ButterKnife.bind(this);

        // Runs after binding because it needs left and right to be set.
        resetHeight();
    }

    public void render(Album album1, Album album2) {
        left.render(album1);
        right.render(album2);
    }

    private void resetHeight() {
        int itemWidth = ScreenUtils.getWidth(getContext());
        int margin = 24;
        int padding = 14;
        itemWidth = (itemWidth - Utility.dp2px(margin)) / 2;
        itemWidth = itemWidth - Utility.dp2px(padding);

        // Width is the screen width less 24 dp, halved, less 14 dp; height is 9/16 of that plus 32
        // dp. Example on a 1080 px screen at 3 px per dp: (1080 − 72) / 2 = 504, then 504 − 42 =
        // 462. 462 × 9 / 16 gives 259 by integer division, and adding 96 gives 355 px.
        int height = itemWidth * 9 / 16 + Utility.dp2px(8 + 24);

        if (this.left.getLayoutParams() != null) {
            this.left.getLayoutParams().height = height;
        } else {
            // When a tile has no layout params yet, new LinearLayout params fill the width and
            // carry the computed height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            this.left.setLayoutParams(params);
        }

        if (this.right.getLayoutParams() != null) {
            this.right.getLayoutParams().height = height;
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            this.right.setLayoutParams(params);
        }
    }
}
