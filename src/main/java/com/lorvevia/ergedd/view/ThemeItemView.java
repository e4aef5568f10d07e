/*
 * Custom layout for one theme choice, showing a cover, a title and a check mark. Every constructor
 * inflates item_player_theme into this view and binds the three children. render then paints them
 * for a theme key and a selected flag, and it can be called again whenever the selection changes.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class ThemeItemView extends RelativeLayout {
    @BindView(R.id.cover)
    RoundedImageView cover;
    @BindView(R.id.checkbox)
    ImageView checkbox;
    @BindView(R.id.title)
    TextView title;

    public ThemeItemView(Context context) {
        super(context);
        init();
    }

    public ThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this view, which
     * is what lets ButterKnife.bind(this) find them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_player_theme, this);
        ButterKnife.bind(this);
    }

    /**
     * Only the exact key KEY_PONY gives the pony look. Any other string, such as default or
     * KEY_DEFAULT, gives the default look. When selected, the item gets a border in the theme
     * color and a visible check; otherwise the border is transparent. theme must be non-null,
     * because equals is called on it.
     */
    public void render(String theme, boolean selected) {
        if (theme.equals("KEY_PONY")) {
            cover.setImageResource(R.drawable.theme_cover_pony);
            if (selected) {
                cover.setBorderColor(getResources().getColor(R.color.pony));
            } else {
                cover.setBorderColor(getResources().getColor(R.color.transparent));
            }
            title.setText("小马宝莉");
            title.setTextColor(getResources().getColor(R.color.pony));
            checkbox.setBackgroundResource(R.drawable.bg_pony_check_round);
        } else {
            cover.setImageResource(R.drawable.theme_cover_default);
            if (selected) {
                cover.setBorderColor(getResources().getColor(R.color.main_color));
            } else {
                cover.setBorderColor(getResources().getColor(R.color.transparent));
            }
            title.setText("默认");
            title.setTextColor(getResources().getColor(R.color.white));
            checkbox.setBackgroundResource(R.drawable.bg_theme_check_round);
        }
        if (selected) {
            checkbox.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the layout does not
            // shift when the selection changes.
            checkbox.setVisibility(INVISIBLE);
        }
    }
}
