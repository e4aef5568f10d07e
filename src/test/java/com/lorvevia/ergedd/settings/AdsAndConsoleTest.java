/*
 * Exercises ad gating, which follows the locally stored video play count, and the hidden console
 * that raises that count. The first test calls ADUtil's pre-roll fetch and banner placement at
 * counts of 10 and 11, then again as a VIP. It records each listener callback in a list and reads
 * the visibility of the views it passed in. The second test types into the search screen to open
 * ConsoleActivity, then checks that its button adds 100 plays and turns ADUtil.isReachLimit from
 * false to true. Both tests read and write the same stored play count through Preferences.
 */
package com.lorvevia.ergedd.settings;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.base.PreAdInterface;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.ConsoleActivity;
import com.lorvevia.ergedd.util.ADUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static com.lorvevia.ergedd.settings.Steps.tap;
import static com.lorvevia.ergedd.settings.Steps.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads and the play count that lets them in, and the console that raises it (jobs 49 and 53 of
 * the survey).
 */
@RunWith(AppTestRunner.class)
public class AdsAndConsoleTest {
    private final AppRunner runner = new AppRunner();
    private final Preferences preferences = Preferences.getPreferences(AppRunner.app());

    @Test
    public void adsWaitForElevenPlaysAndNeverShowToVips() {
        Activity home = runner.launch();
        List<String> preRoll = new ArrayList<>();
        // Records each pre-roll callback in order, so the test can assert that none fired, or that
        // exactly loading and then complete fired.
        PreAdInterface listener = new PreAdInterface() {
            @Override
            public void complete(String title, String content, String image) {
                // Joins the three fields. The assertion below expects just "complete:", so all
                // three arrive empty when the ad network has nothing.
                preRoll.add("complete:" + title + content + image);
            }

            @Override
            public void loading() {
                preRoll.add("loading");
            }

            @Override
            public void timeout() {
                preRoll.add("timeout");
            }
        };
        RelativeLayout banner = new RelativeLayout(home);
        FrameLayout deputy = new FrameLayout(home);
        ImageView custom = new ImageView(home);

        // At ten plays, no pre-roll callback fires and the banner is still visible after a second
        // of idling.
        preferences.setLocalVideoPlayCount(10);
        ADUtil.getInstance().fetchPreAD(home, listener);
        ADUtil.getInstance().addADs(home, banner, deputy, null, null, null, custom);
        AppRunner.idle(1000);
        assertTrue(preRoll.isEmpty());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Past ten plays: the pre-roll is asked for (the ad network has none), and the server's
        // own ads, whose share is 0, leave the banners to the networks.
        preferences.setLocalVideoPlayCount(11);
        ADUtil.getInstance().fetchPreAD(home, listener);
        ADUtil.getInstance().addADs(home, banner, deputy, null, null, null, custom);
        // Polls for both effects together, because the fetch and the banner work finish
        // asynchronously: two callbacks recorded and the banner hidden.
        assertTrue(Steps.waitFor(() -> preRoll.size() == 2 && banner.getVisibility() == View.GONE, 5));
        assertArrayEquals(new String[]{"loading", "complete:"}, preRoll.toArray());
        // The custom image view is hidden as well as the banner.
        assertEquals(View.GONE, custom.getVisibility());

        // A VIP gets none.
        User.setCurrent(new Gson().fromJson("{\"uid\":\"u1\",\"is_vip\":\"1\"}", User.class));
        // Made visible again so that its staying visible proves addADs left it untouched.
        banner.setVisibility(View.VISIBLE);
        ADUtil.getInstance().fetchPreAD(home, listener);
        ADUtil.getInstance().addADs(home, banner, deputy, null, null, null, custom);
        AppRunner.idle(1000);
        // Still two entries, so neither call produced a callback for the VIP.
        assertEquals(2, preRoll.size());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void theWordConsoleInTheSearchOpensTheConsoleThatAddsAHundredPlays() {
        Activity search = runner.open("ergedd://search/video");
        EditText box = search.findViewById(R.id.search_song_name);
        // Only the exact word opens it; anything else is a search.
        box.setText("Console");
        tap(search.findViewById(R.id.btn_action));
        AppRunner.idle(500);
        assertNull(shadowOf(AppRunner.app()).peekNextStartedActivity());

        box.setText("console");
        tap(search.findViewById(R.id.btn_action));
        // Takes the activity that the lowercase word started.
        Activity console = runner.follow(search, 1);
        assertTrue(console instanceof ConsoleActivity);

        // The count at this point leaves isReachLimit false. Adding 100 is enough to make it true.
        long plays = preferences.getLocalVideoPlayCount();
        assertFalse(ADUtil.isReachLimit());
        tap(console.findViewById(R.id.add_play_counts));
        assertEquals(plays + 100, preferences.getLocalVideoPlayCount());
        // The button also announces the change with a "+100" toast.
        assertEquals("+100", toast());
        assertTrue(ADUtil.isReachLimit());
    }
}
