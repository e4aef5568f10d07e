/*
 * Console screen with two buttons: one raises the stored local video play count, the other hands
 * cache clearing to Utility.cleanCache.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

public class ConsoleActivity extends UIBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console);
        ButterKnife.bind(this);
        setBackButton(true);
    }

    /**
     * Reads the stored count and writes back the count plus 100, so a stored 250 becomes 350, then
     * confirms with a +100 toast.
     */
    @OnClick(R.id.add_play_counts)
    public void addCounts(View view) {
        Utility.disableFor1Second(view);

        Preferences preferences = Preferences.getPreferences(this);
        long localPlayCount = preferences.getLocalVideoPlayCount();
        Preferences.getPreferences(this).setLocalVideoPlayCount(localPlayCount + 100);

        ToastUtils.showShort("+100");
    }

    /**
     * Handles the tapped view the same way as addCounts, then leaves all the clearing work to
     * Utility.
     */
    @OnClick(R.id.clean_cache)
    public void cleanCache(View view) {
        Utility.disableFor1Second(view);
        Utility.cleanCache();
    }
}
