/*
 * Drives the audio tab, playlists, lyric screen, song-count timer and search through the app's own
 * screens, and checks what its audio service plays. Every MediaPlayer the app creates is recorded
 * through Robolectric's create listener. played() turns each recorded source back into a server
 * URL, so assertions compare plain URLs whether or not a source goes through a local proxy.
 * Robolectric does not start services by itself, so until() both moves the app's clock on and
 * hands each started-service intent to one ServiceController. It drops that controller once the
 * service stops itself.
 */
package com.lorvevia.ergedd.audio;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Songs and stories (jobs 18 to 23) from the audio tab or the app's routes, on the replacement
 * server's playlists: the audio service plays through the app's player over the server's audio
 * URLs (the platform's MediaPlayer is Robolectric's, which is told how long each source lasts).
 */
@RunWith(AppTestRunner.class)
public class AudioJobsTest {
    /**
     * Length in milliseconds that every source reports, so idling the clock by SONG lets one song
     * reach its end and the next one start.
     */
    private static final long SONG = 60000;
    private final AppRunner runner = new AppRunner();
    /** The players that the app made, in order. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Null until runService sees the first started-service intent, and null again once the service
     * has stopped itself; the close-button test waits on that.
     */
    private ServiceController<AudioPlayerService> service;
    /**
     * Incremented before each startCommand, so every command carries a new start id, as the system
     * would give.
     */
    private int startId;

    @Before
    public void atHomeOnWiFi() {
        AppRunner.onWifi();
        // Each source lasts SONG ms with a preparation delay of zero, so a song is ready at once
        // and ends exactly SONG ms later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) SONG, 0));
        // Fires for each MediaPlayer the app constructs, so players grows in creation order across
        // songs and tests of this instance.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The service's state is static, and the next test runs in this same process. */
    @After
    public void stopTheService() {
        // Null when the test never started playing or the service already stopped itself.
        if (service != null) {
            service.get().pause();
            service.destroy();
        }
    }

    @Test
    public void theAudioTabShowsBannersRecommendedPlaylistsAndCategories() {
        Activity home = runner.launch();
        home.findViewById(R.id.btn_phone_main_audio).performClick();
        // The tab is described only after runner.follow has let its content load.
        runner.follow(home, 3);
        String tab = AppRunner.describe(home);
        // The tab's description is the failure message, so a mismatch prints the whole tab.
        assertTrue(tab, tab.contains("#title \"经典儿歌\"") && tab.contains("#title \"儿歌故事会\""));
        assertTrue(tab.contains("TextView \"故事\""));
        // 睡前故事 appears only on the category's page, so its absence shows that the tab lists
        // categories rather than every playlist.
        assertFalse(tab.contains("睡前故事"));

        // A category's page lists its playlists; a playlist opens its songs.
        clickText(home, "故事");
        runner.follow(home, 2);
        String stories = AppRunner.describe(home);
        assertTrue(stories, stories.contains("睡前故事") && stories.contains("儿歌故事会"));
        clickText(home, "睡前故事");
        // follow returns the activity now in front, which must be the playlist screen.
        Activity playlist = runner.follow(home, 3);
        assertTrue(playlist instanceof AudioPlayListActivity);
        assertTrue(AppRunner.describe(playlist).contains("\"月亮船\""));
    }

    @Test
    public void aPlaylistPlaysAllFromTheFirstSongOrThePickedOne() {
        // Playlist 301 is the three-song list whose first two songs are 401.wav and 402.wav.
        Activity playlist = runner.open("ergedd://audio/playlist/301");
        String songs = AppRunner.describe(playlist);
        assertTrue(songs, songs.contains("\"小星星\"") && songs.contains("\"两只老虎\"") && songs.contains("\"共3首\""));

        // The list's action button plays from the first song; a played() size of exactly 1 means
        // one player got a source.
        playlist.findViewById(R.id.item_list_action).performClick();
        assertTrue(until(() -> played().size() == 1 && text(playlist, R.id.mini_player_song_name).equals("小星星")));
        assertEquals(server("media/audio/401.wav"), last());

        clickText(playlist, "两只老虎");
        // Reads the newest source rather than a count, so the check holds whether the app reuses a
        // player or makes a new one.
        assertTrue(until(() -> last().equals(server("media/audio/402.wav"))));
        assertEquals("两只老虎", text(playlist, R.id.mini_player_song_name));
    }

    @Test
    public void aPlaylistTheServerLacksShowsTheNetworkErrorAndTheBackButtonCloses() {
        // 999 is an id for which the server has no playlist.
        Activity playlist = runner.open("ergedd://audio/playlist/999");
        assertTrue(until(() -> playlist.findViewById(R.id.img_network_error_default).isShown()));
        // Once the error image shows, the loading bar must be hidden.
        assertFalse(playlist.findViewById(R.id.pbar_network_error_loading).isShown());
        playlist.findViewById(R.id.topbar_left_action_image).performClick();
        assertTrue(playlist.isFinishing());
    }

    @Test
    public void playingGoesOnInTheBackgroundWithTheNotificationsControls() throws Exception {
        // Snapshot of the server's play-record log taken before playing, so any growth afterwards
        // comes from this test.
        String reports = read("records/audios/play_records");
        Activity playlist = runner.open("ergedd://audio/playlist/301");
        playlist.findViewById(R.id.item_list_action).performClick();
        assertTrue(until(() -> notificationTitle().equals("小星星")));
        // Finishing the screen leaves only the service and its notification to drive playback.
        playlist.finish();

        // Each song is followed by the next of the list, the last by the first.
        AppRunner.idle(SONG);
        assertTrue(until(() -> notificationTitle().equals("两只老虎")));
        // The notification's next button skips the rest of 两只老虎.
        clickInNotification(R.id.media_notification_next);
        assertTrue(until(() -> notificationTitle().equals("找朋友")));
        AppRunner.idle(SONG);
        assertTrue(until(() -> notificationTitle().equals("小星星")));

        clickInNotification(R.id.media_notification_play_or_pause);
        // isPlaying is read statically, so it still answers while the test holds no screen.
        assertTrue(until(() -> !AudioPlayerService.isPlaying()));
        clickInNotification(R.id.media_notification_close);
        // Close makes the service stop itself; runService then destroys the controller and sets
        // service to null.
        assertTrue(until(() -> service == null));
        // played() still reads the recorded players after the service is gone; the wrap-around
        // left 401.wav last.
        assertEquals(server("media/audio/401.wav"), last());
        // Leaving, the service sends the server what was played.
        assertTrue(until(() -> read("records/audios/play_records").length() > reports.length()));
    }

    @Test
    public void theLyricsAndTheDiscFollowTheSongPlaying() {
        Activity playlist = runner.open("ergedd://audio/playlist/301");
        playlist.findViewById(R.id.item_list_action).performClick();
        // Waits for the first song so that the lyric screen opens on a song.
        assertTrue(until(() -> played().size() == 1));
        playlist.findViewById(R.id.mini_player_lrc).performClick();
        Activity lyrics = runner.follow(playlist, 2);
        assertTrue(lyrics instanceof LrcActivity);
        // The lyrics load after the screen opens, so the check waits for the text the loaded
        // screen shows.
        assertTrue(until(() -> AppRunner.describe(lyrics).contains("\"一起唱吧\"")));
        // Matching up to the newline keeps 小星星 from matching a longer text that starts with it.
        assertTrue(AppRunner.describe(lyrics).contains("TextView \"小星星\"\n"));
        // A gone empty_hint means lyrics were found for the song.
        assertEquals(View.GONE, lyrics.findViewById(R.id.empty_hint).getVisibility());

        // The lyric screen's next button drives the same service, so its title and lyrics must
        // follow.
        lyrics.findViewById(R.id.audio_player_next).performClick();
        assertTrue(until(() -> text(lyrics, R.id.title).equals("两只老虎")));
        assertTrue(until(() -> AppRunner.describe(lyrics).contains("TextView \"两只老虎\"\n")));
        // The screen opened on the lyrics; the page before them is the disc.
        ViewPager pages = lyrics.findViewById(R.id.vp_lrc);
        // Page 1 is the lyrics and page 0 the disc.
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        // 100 ms lets the pager settle before the cover's visibility is read.
        AppRunner.idle(100);
        assertTrue(lyrics.findViewById(R.id.audio_disc_cover).isShown());
    }

    @Test
    public void aSongCountLimitStopsThePlayingAfterThatManySongs() {
        Activity playlist = runner.open("ergedd://audio/playlist/301");
        playlist.findViewById(R.id.mini_player_play_timer).performClick();
        // Picks the five-song limit in the timer panel before starting playback.
        playlist.findViewById(R.id.tv_audio_time_controll_count5).performClick();
        playlist.findViewById(R.id.item_list_action).performClick();
        assertTrue(until(() -> played().size() == 1));
        // Six song lengths: five for the limit and one more to show that no sixth song starts.
        for (int song = 1; song <= 6; song++) {
            AppRunner.idle(SONG);
        }
        // The list of URLs is the failure message, so a wrong count shows what played.
        assertEquals(played().toString(), 5, played().size());
        // With nothing playing, the mini player shows the app's name instead of a song.
        assertEquals(AppRunner.app().getString(R.string.app_name), text(playlist, R.id.mini_player_song_name));
        // No notification is posted once the limit stops the playing.
        assertEquals(null, notification());
        // Stopped, the service says so, and the play button starts the playing again.
        assertFalse(AudioPlayerService.isPlaying());
        playlist.findViewById(R.id.mini_player_play_stop).performClick();
        // A sixth player source shows that the play button started the playing again after the
        // limit.
        assertTrue(until(() -> played().size() == 6));
    }

    @Test
    public void aSearchListsTheSongsWhoseNameHasTheWordOrSaysNoneWasFound() {
        Activity search = runner.open("ergedd://search/audio");
        // Before any search the screen already lists songs, 晚安 among them.
        assertTrue(until(() -> AppRunner.describe(search).contains("\"晚安\"")));

        ((EditText) search.findViewById(R.id.search_song_name)).setText("月");
        search.findViewById(R.id.topbar_right_action_text).performClick();
        assertTrue(until(() -> AppRunner.describe(search).contains("\"月亮船\"")));
        // the keyboard's search key starts a new search as the button does
        ((EditText) search.findViewById(R.id.search_song_name)).setText("小");
        ((EditText) search.findViewById(R.id.search_song_name)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for a song found by the new word, since the list before the search holds none of
        // the 小 songs.
        assertTrue(until(() -> AppRunner.describe(search).contains("\"小熊晚安\"")));
        String found = AppRunner.describe(search);
        // Only names containing 小 remain; 两只老虎 and 月亮船 from the earlier lists are gone.
        assertTrue(found, found.contains("\"小星星\"") && !found.contains("\"两只老虎\"") && !found.contains("\"月亮船\""));
        clickText(search, "小熊晚安");
        assertTrue(until(() -> played().size() == 1));
        // Index 0 because this is the first player this test made.
        assertEquals(server("media/audio/406.wav"), played().get(0));

        ((EditText) search.findViewById(R.id.search_song_name)).setText("恐龙");
        search.findViewById(R.id.topbar_right_action_text).performClick();
        // An unknown word shows the not-found view and hides the list, while the query stays on
        // screen.
        assertTrue(until(() -> search.findViewById(R.id.search_not_found).isShown()));
        assertFalse(search.findViewById(R.id.search_songs_list).isShown());
        assertTrue(AppRunner.describe(search).contains("\"恐龙\""));
    }

    // ---- helpers

    /**
     * Lets the app run in small steps until the condition holds (at most 10 s of app time),
     * starting the audio service as Android does when the app starts it.
     */
    private boolean until(BooleanSupplier condition) {
        // The condition is checked before each step, so one that already holds costs no app time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppRunner.idle(100);
            runService();
        }
        // Checked once more after the loop, so a condition that became true on the last round
        // still counts.
        return condition.getAsBoolean();
    }

    private void runService() {
        Intent intent;
        // Drains every intent the app started since the last round, and each one goes to the same
        // controller.
        while ((intent = shadowOf(AppRunner.app()).getNextStartedService()) != null) {
            if (service == null) {
                // Built with the first intent; create() runs onCreate once for the life of this
                // controller.
                service = Robolectric.buildService(AudioPlayerService.class, intent).create();
            }
            // flags 0; startId grows with each command, as the system's would.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // Set after the service calls stopSelf; destroying it and clearing the field lets a later
        // start build a fresh one.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when nothing is posted under id 12, which the tests read as no notification.
        return shadowOf(manager).getNotification(12);
    }

    /** The notification's small view as the system shows it. */
    private View notificationView() {
        Notification notification = notification();
        // The RemoteViews is inflated into a throwaway FrameLayout, so its buttons exist as views
        // that can be found and clicked.
        return notification == null ? null : notification.contentView.apply(AppRunner.app(), new FrameLayout(AppRunner.app()));
    }

    private String notificationTitle() {
        View view = notificationView();
        // Returns "" rather than null, so until's equals checks do not throw while the
        // notification is absent.
        return view == null ? "" : ((TextView) view.findViewById(R.id.media_notification_title)).getText().toString();
    }

    /** A tap a second after the one before: the service drops a command that follows one sooner. */
    private void clickInNotification(int id) throws InterruptedException {
        // A real sleep, not AppRunner.idle: this wait passes in wall-clock time.
        Thread.sleep(1000);
        notificationView().findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the shown view that shows this text. */
    private static void clickText(Activity activity, String text) {
        // If no shown view has this text, view is null and the test fails with an exception.
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs to the nearest clickable ancestor, for example a list row whose inner TextView
        // does not take clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so text on a hidden page is never matched.
        if (!view.isShown()) {
            return null;
        }
        // Only a whole, exact text matches, never a part of one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Depth-first in child order, so the first shown match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the players were given to play, in order, as the server's URLs. */
    private List<String> played() {
        List<String> urls = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // Players that were created but never given a source are skipped.
            if (player.getSourceUri() != null) {
                urls.add(serverUrl(player.getSourceUri().toString()));
            }
        }
        return urls;
    }

    private String last() {
        List<String> urls = played();
        // Expects at least one source; callers read it only after something has played.
        return urls.get(urls.size() - 1);
    }

    private static String server(String path) {
        return System.getProperty("ergedd.server") + path;
    }

    /** The server's URL that a source names, through the app's cache proxy or not. */
    private static String serverUrl(String source) {
        try {
            String decoded = URLDecoder.decode(source, "UTF-8");
            int at = decoded.indexOf("http", 1);
            return at < 0 ? decoded : decoded.substring(at);
        } catch (Exception e) {
            // On a decoding failure the raw source is compared as it stands.
            return source;
        }
    }

    private static String read(String path) {
        try (InputStream in = new URL(server(path)).openStream()) {
            // The \A delimiter reads the whole stream as one token; an empty body makes next()
            // throw, so it returns "" like any failed read.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            return "";
        }
    }
}
