/*
 * Two-choice theme picker. init inflates the layout, binds the pony and default ThemeItemViews and
 * marks the one that matches the stored theme. It then installs click listeners that re-render
 * both items, store the chosen key in Preferences and post a ThemeChangeEvnet on the default
 * EventBus.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.event.ThemeChangeEvnet;

import de.greenrobot.event.EventBus;

public class ThemeSelectorView extends RelativeLayout {

    @BindView(R.id.theme_pony)
    ThemeItemView pony;
    @BindView(R.id.theme_default)
    ThemeItemView defaultTheme;

    public ThemeSelectorView(Context context) {
        super(context);
        init();
    }

    public ThemeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_theme_selector, this);
        ButterKnife.bind(this);
        final String locationTheme = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getSelectedTheme();
        // Only a stored KEY_PONY selects the pony item; a null or any other stored value selects
        // the default item.
        if ("KEY_PONY".equals(locationTheme)) {
            pony.render("KEY_PONY", true);
            // render compares only against KEY_PONY, so passing default here and KEY_DEFAULT in
            // the click listener draw the same look.
            defaultTheme.render("default", false);
        } else {
            pony.render("KEY_PONY", false);
            defaultTheme.render("default", true);
        }
        pony.setOnClickListener(v -> {
            pony.render("KEY_PONY", true);
            defaultTheme.render("default", false);
            // The preference is written before the event is posted, so subscribers that read
            // Preferences already see the new theme.
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setSelectedTheme("KEY_PONY");
            EventBus.getDefault().post(new ThemeChangeEvnet("KEY_PONY"));
        });
        defaultTheme.setOnClickListener(v -> {
            pony.render("KEY_PONY", false);
            defaultTheme.render("KEY_DEFAULT", true);
            // KEY_DEFAULT is the stored value for this choice; init treats it like any value other
            // than KEY_PONY.
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setSelectedTheme("KEY_DEFAULT");
            EventBus.getDefault().post(new ThemeChangeEvnet("KEY_DEFAULT"));
        });
    }
}
