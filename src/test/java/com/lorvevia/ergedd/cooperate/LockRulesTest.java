/*
 * Follows one episode of partner album 105 from the album lists to playback: lock icons in the
 * lists and in the player's song list, the unlock page opened from the player, its JavaScript
 * bridge call, and finally the episode's source. The media info provider records each data source
 * the platform MediaPlayer is given, each lasting 5000 ms. That record shows whether anything
 * played while locked and which URL played after unlocking. The unlock page is visited twice, once
 * closed without unlocking and once after the bridge reports success.
 */
package com.lorvevia.ergedd.cooperate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.WebUnLockActivity;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.ui.phone.protocol.WebUnlockListener;
import com.lorvevia.ergedd.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Locked episodes and their unlock page (job 17), from the start on the replacement server's
 * data: its rule r105 leaves the first episode of the partner album 合作剧场 (105) free.
 */
@RunWith(AppTestRunner.class)
public class LockRulesTest {
    @Test
    public void theSplashKeepsTheServersRulesAndALockedEpisodePlaysOnceItsPageUnlockedIt() {
        AppRunner.onWifi();
        Preferences.getPreferences(AppRunner.app()).setForceUseOriginalPlayer("ORIGINAL");
        List<DataSource> played = new ArrayList<>();
        // Called for every source the app prepares, so played lists them in order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        AppRunner runner = new AppRunner();
        runner.launch();

        // Album 105 shows its first episode free and its second locked, while album 101 has no
        // locked episode.
        assertEquals("[false, true]", locks(runner.open("ergedd://album/105"), R.id.rview_phone_playlist_list, R.id.video_lock));
        assertEquals("[false, false, false]", locks(runner.open("ergedd://album/101"), R.id.rview_phone_playlist_list, R.id.video_lock));

        VideoPlayerActivityV5 player = (VideoPlayerActivityV5) runner.open("ergedd://videoplayer/video?videoId=211");
        // The tap shows the player's controls and song list, and 600 ms of app time lets them
        // appear.
        player.findViewById(R.id.video_view_touch).performClick();
        AppRunner.idle(600);
        assertEquals("[false, true]", locks(player, R.id.video_player_songlist, R.id.player_item_lock));
        // Video 211 is album 105's locked second episode, so the player opens on a lock.
        assertTrue(locked(player));

        // The unlock page, left without unlocking: still locked. Then unlocked by it.
        for (boolean unlock : new boolean[]{false, true}) {
            // Nothing may reach the MediaPlayer while the episode is locked, in either round.
            assertTrue(played.isEmpty());
            // the unlock button of the lock shown, which fits the screen's size
            player.findViewById(visible(player, R.id.video_player_lock_big) ? R.id.video_unlock_btn_big : R.id.video_unlock_btn).performClick();
            WebUnLockActivity page = (WebUnLockActivity) runner.follow(player, 1);
            // The page's URL arrives as the LAUNCH_URL extra of its intent.
            String url = page.getIntent().getStringExtra("LAUNCH_URL");
            // Expected start of the URL: the unlock page for 105 with this device's id and the
            // rule id.
            String rule = System.getProperty("ergedd.server") + "media/page/unlock-105.html?uuid="
                    + DeviceUtils.getDeviceId(AppRunner.app()) + "&ruleid=r105&birthday=";
            // The URL is the failure message.
            assertTrue(url, url.startsWith(rule) && url.endsWith("&os=ergedd"));
            if (unlock) {
                // what the page's script calls once the parent has done what it asks
                WebView web = page.findViewById(R.id.webview);
                ((WebUnlockListener) shadowOf(web).getJavascriptInterface("native")).unlockSuccess("r105");
            }
            page.findViewById(R.id.web_unlock_close).performClick();
            // A second of app time lets the player refresh its lock after the page closes.
            AppRunner.idle(1000);
            // The episode stays locked in the first round and is unlocked in the second.
            assertEquals(!unlock, locked(player));
        }

        // after its pre-roll, the player plays the episode by its play info: its time moves on
        DataSource episode = DataSource.toDataSource(System.getProperty("ergedd.server") + "media/page/partner-211.html?quality=hd");
        // Up to 300 rounds of 200 ms, that is 60 s of app time; runner.surfaces() runs each round
        // as well.
        for (int i = 0; i < 300 && !playing(player, played, episode); i++) {
            AppRunner.idle(200);
            runner.surfaces();
        }
        assertTrue(AppRunner.describe(player), playing(player, played, episode));
        // The title names the second episode, the one that was locked.
        assertEquals("合作剧场 第2集", text(player, R.id.video_player_title));
        assertFalse(locked(player));
    }

    /** Whether each shown item of a list shows its lock, in order. */
    private static String locks(Activity activity, int listId, int lockId) {
        RecyclerView list = activity.findViewById(listId);
        List<Boolean> locks = new ArrayList<>();
        // Only children that are laid out are read, so the result covers the shown items only.
        for (int i = 0; i < list.getChildCount(); i++) {
            View lock = list.getChildAt(i).findViewById(lockId);
            // Rows without a lock view are skipped instead of counted as unlocked.
            if (lock != null) {
                locks.add(lock.getVisibility() == View.VISIBLE);
            }
        }
        return locks.toString();
    }

    private static boolean playing(Activity player, List<DataSource> played, DataSource video) {
        // Playing means the last prepared source is the episode and its shown time has moved from
        // 00:00.
        return !played.isEmpty() && video.equals(played.get(played.size() - 1))
                && !"00:00".equals(text(player, R.id.video_player_current_time));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean locked(Activity player) {
        // Either lock counts, since the screen shows the big or the small one depending on its
        // size.
        return visible(player, R.id.video_player_lock_big) || visible(player, R.id.video_player_lock_small);
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
