/*
 * Drives downloads from album and playlist screens, then checks the database records, the movies
 * directory and the Mine tab's pages. download() taps each named row's button and idles until
 * DownloadQueue is empty with no current task. The Mine helpers find ProfileFragment among the
 * home activity's fragments and read its pager's pages by index: 0 videos, 1 albums, 2 songs.
 * Setting ergedd.backend.spoil marks one file to be served spoilt. The network is set through the
 * ConnectivityManager shadow: WiFi before each test, and none for the offline playback check.
 */
package com.lorvevia.ergedd.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.ui.phone.activity.DownloadVideoActivity;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.StorageUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads for offline use, from the download buttons of an album's episodes and of a playlist's
 * songs, and the Mine tab that lists, deletes and plays them; on the replacement server's data,
 * with one file served spoilt (system property ergedd.backend.spoil) in each download test.
 */
@RunWith(AppTestRunner.class)
public class OfflineJobsTest {

    @Before
    public void onWiFi() {
        // Every test starts connected to WiFi.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void serveTrueFiles() {
        // Cleared even when a test fails midway, so later tests receive whole files.
        System.clearProperty("ergedd.backend.spoil");
    }

    @Test
    public void aVideoIsKeptOnlyWhenItsFileMatchesTheMd5OfItsPlayInfo() {
        System.setProperty("ergedd.backend.spoil", "media/video/203.avi");
        AppRunner runner = new AppRunner();
        Activity home = runner.launch();
        // Three videos are requested and one of them, 203, is served spoilt.
        download(runner, runner.open("ergedd://album/101"), R.id.video_name, R.id.video_download, "小星星", "两只老虎", "拔萝卜");

        List<VideoDownloadInfo> saved = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForAll();
        assertEquals(2, saved.size());
        for (VideoDownloadInfo info : saved) {
            assertTrue(info.is_finished() && info.isExist());
        }
        assertNull(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(203));
        // Only two files remain, so the refused video left no file behind.
        assertEquals(2, new File(StorageUtils.getFileDirectory(AppRunner.app(), StorageUtils.MOVIES_DIRECTORY)).list().length);

        // Page 0 lists video names and page 1 the album they belong to.
        assertEquals(Arrays.asList("两只老虎", "小星星"), mine(runner, home, 0, R.id.video_name));
        assertEquals(Arrays.asList("宝宝儿歌精选"), mine(runner, home, 1, R.id.name));

        // The refused one downloads again at the next tap, once the server sends it whole.
        System.clearProperty("ergedd.backend.spoil");
        // The same tap downloads 203 again now that the file arrives whole.
        download(runner, runner.open("ergedd://album/101"), R.id.video_name, R.id.video_download, "拔萝卜");
        assertTrue(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(203).isExist());
    }

    @Test
    public void aSongIsKeptOnlyWhenItsWholeFileArrived() {
        System.setProperty("ergedd.backend.spoil", "media/audio/403.wav:64");
        AppRunner runner = new AppRunner();
        Activity home = runner.launch();
        // Three songs are requested and 403 is served spoilt.
        download(runner, runner.open("ergedd://audio/playlist/301"), R.id.audio_name, R.id.audio_download, "小星星", "两只老虎", "找朋友");

        List<AudioDownloadInfo> saved = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForAll();
        assertEquals(2, saved.size());
        for (AudioDownloadInfo info : saved) {
            assertTrue(info.is_finished() && info.isExist());
        }
        assertNull(LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(403));

        // Page 2 is the song list.
        assertEquals(Arrays.asList("两只老虎", "小星星"), mine(runner, home, 2, R.id.audio_name));
    }

    @Test
    public void theMineTabShowsTheDownloadsByAlbumWithTheSpaceTheyTakeAndPlaysThemOffline() {
        AppRunner runner = new AppRunner();
        Activity home = runner.launch();
        download(runner, runner.open("ergedd://album/101"), R.id.video_name, R.id.video_download, "小星星", "两只老虎");
        download(runner, runner.open("ergedd://album/102"), R.id.video_name, R.id.video_download, "ABC Song");

        // Two albums, one for each album screen downloaded from.
        assertEquals(Arrays.asList("宝宝儿歌精选", "英文儿歌"), mine(runner, home, 1, R.id.name));
        assertTrue(texts(page(home, 1)).contains("已缓存2集"));
        String used = ((TextView) mine(home).findViewById(R.id.cache_text)).getText().toString();
        // Only the fixed prefix is checked, since the space left depends on the machine.
        assertTrue(used, used.startsWith("已占用空间 0.0M / 可用空间 "));

        // An album's row opens its downloads.
        row(page(home, 1), R.id.name, "宝宝儿歌精选").performClick();
        // follow returns the album's download screen.
        Activity album = runner.follow(home, 3);
        assertTrue(album instanceof DownloadVideoActivity);
        assertEquals(Arrays.asList("两只老虎", "小星星"), sorted(names(album.getWindow().getDecorView(), R.id.video_name)));

        // Without a network a downloaded video plays from its file.
        long before = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(201).getUpdateTime();
        // -1 leaves the device with no active network.
        network(-1);
        row(album.getWindow().getDecorView(), R.id.video_name, "小星星").performClick();
        Activity player = runner.follow(album, 3);
        assertTrue(player instanceof VideoPlayerActivityV5);
        assertTrue(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(201).getUpdateTime() > before);
        // The loading view stays hidden because the video plays from its file.
        assertFalse(player.findViewById(R.id.video_loading).isShown());
    }

    @Test
    public void deletingDownloadsAsksAParentAndRemovesTheirFilesAndRecords() {
        AppRunner runner = new AppRunner();
        Activity home = runner.launch();
        download(runner, runner.open("ergedd://album/101"), R.id.video_name, R.id.video_download, "小星星", "两只老虎");
        mine(runner, home, 0, R.id.video_name);
        String file = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(201).getVideo_local_path();

        View mine = mine(home);
        // Edit mode makes rows selectable, and 100 ms of app time lets the list redraw.
        mine.findViewById(R.id.tv_profile_edit).performClick();
        AppRunner.idle(100);
        row(page(home, 0), R.id.video_name, "小星星").performClick();
        mine.findViewById(R.id.tv_profile_delete).performClick();
        Dialog parent = ShadowDialog.getLatestDialog();
        // The right answer to the parent check, read from the dialog's question.
        int right = answer(parent);
        // A wrong answer differing in the last digit keeps the same digit count: 42 becomes 43,
        // and 49 becomes 48.
        type(parent, right % 10 == 9 ? right - 1 : right + 1);
        AppRunner.idle(200);
        // A wrong answer keeps the dialog open and the file on disk.
        assertTrue(parent.isShowing());
        assertTrue(new File(file).exists());

        type(parent, answer(parent));
        AppRunner.idle(200);
        assertFalse(parent.isShowing());
        assertFalse(new File(file).exists());
        assertNull(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(201));
        // Only the selected video goes; 202 keeps its record and file.
        assertTrue(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(202).isExist());
        assertEquals(Arrays.asList("两只老虎"), names(page(home, 0), R.id.video_name));
    }

    @Test
    public void withNothingDownloadedTheMineTabRecommendsAlbumsAndVideosAndPlaysTheOneTapped() {
        AppRunner runner = new AppRunner();
        Activity home = runner.launch();
        // With no downloads, page 0 shows the server's recommended items instead.
        mine(runner, home, 0, R.id.video_name);
        // the server's home items in random order: the last video row has albums before it
        // unless every album comes last
        RecyclerView list = page(home, 0).findViewById(R.id.rv_profile_download_list);
        int lastVideo = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and laid out, since only rendered positions have
            // a view holder.
            list.scrollToPosition(i);
            runner.follow(home, 1);
            // Only video rows have a video_name view, so album rows are passed over.
            if (list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.video_name) != null) {
                lastVideo = i;
            }
        }
        list.scrollToPosition(lastVideo);
        runner.follow(home, 1);
        View row = list.findViewHolderForAdapterPosition(lastVideo).itemView;
        String name = ((TextView) row.findViewById(R.id.video_name)).getText().toString();
        row.performClick();
        Activity player = runner.follow(home, 3);
        assertTrue(player instanceof VideoPlayerActivityV5);
        // The player opens on the video that was tapped.
        assertEquals(name, ((TextView) player.findViewById(R.id.video_player_title)).getText().toString());
    }

    /** Taps the download button of each named row of the screen, then waits until the queue is done. */
    private static void download(AppRunner runner, Activity screen, int nameId, int buttonId, String... names) {
        for (String name : names) {
            // Rows are found among the rendered children of the screen's lists only.
            row(screen.getWindow().getDecorView(), nameId, name).findViewById(buttonId).performClick();
        }
        // follow lets the taps reach the queue before the wait starts.
        runner.follow(screen, 2);
        // Up to 300 rounds of 100 ms of app time until the queue is empty and no task runs.
        for (int i = 0; i < 300 && !(DownloadQueue.getInstance().isEmpty() && DownloadQueue.getInstance().getCurrentTask() == null); i++) {
            AppRunner.idle(100);
        }
        runner.follow(screen, 1);
        // Finished so the next open of the same route builds a fresh screen.
        screen.finish();
    }

    /** Opens the Mine tab at a page and reads the names its rows show, sorted. */
    private static List<String> mine(AppRunner runner, Activity home, int page, int nameId) {
        // Taps the Mine tab, then the page's tab, letting the app run after each tap.
        home.findViewById(R.id.btn_phone_main_profile).performClick();
        runner.follow(home, 1);
        ((SmartTabLayout) mine(home).findViewById(R.id.smart_top_bar)).getTabAt(page).performClick();
        runner.follow(home, 1);
        return sorted(names(page(home, page), nameId));
    }

    /** The Mine tab's screen. */
    private static View mine(Activity home) {
        // The first ProfileFragment among the activity's fragments is taken as the Mine tab; an
        // AssertionError is thrown when there is none.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static View page(Activity home, int index) {
        ViewPager pager = mine(home).findViewById(R.id.pager_profile_container);
        // The adapter's fragment at that index, whose view holds the page's list.
        Fragment fragment = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(index);
        return fragment.getView();
    }

    /** The row of a list under root whose view nameId shows the name. */
    private static View row(View root, int nameId, String name) {
        // Lists under root are searched in tree order, and the first row whose name matches wins.
        for (RecyclerView list : lists(root, new ArrayList<>())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(nameId);
                // contentEquals compares the CharSequence without building a String.
                if (text != null && name.contentEquals(text.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        // The failure message lists every text under root, to show what was there instead.
        throw new AssertionError("no row " + name + " among " + texts(root));
    }

    private static List<String> names(View root, int nameId) {
        List<String> names = new ArrayList<>();
        for (RecyclerView list : lists(root, new ArrayList<>())) {
            // Hidden lists are skipped, so a page's hidden list adds no names.
            if (list.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView text = list.getChildAt(i).findViewById(nameId);
                    if (text != null) {
                        names.add(text.getText().toString());
                    }
                }
            }
        }
        return names;
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        // A RecyclerView is collected but not searched further, so lists nested inside rows are
        // not found.
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static List<String> sorted(List<String> list) {
        // A null comparator sorts in natural order, in place, and returns the same list.
        list.sort(null);
        return list;
    }

    /** The parent check's question, "a × b = ?", answered. */
    private static int answer(Dialog dialog) {
        // The whole question must match, for example "6 × 7 = ?", which gives 42.
        Matcher m = Pattern.compile("(\\d+) × (\\d+) = \\?").matcher(((TextView) dialog.findViewById(R.id.unlock_question)).getText());
        assertTrue(m.matches());
        return Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2));
    }

    private static void type(Dialog dialog, int number) {
        int[] keys = {R.id.btn_bg_0, R.id.btn_bg_1, R.id.btn_bg_2, R.id.btn_bg_3, R.id.btn_bg_4,
                R.id.btn_bg_5, R.id.btn_bg_6, R.id.btn_bg_7, R.id.btn_bg_8, R.id.btn_bg_9};
        for (char digit : String.valueOf(number).toCharArray()) {
            // digit - '0' picks the key for each character, so 42 taps btn_bg_4 and then btn_bg_2.
            dialog.findViewById(keys[digit - '0']).performClick();
        }
    }

    /** Connects the device to a network of the type, or to none for -1. */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state, network type, subtype 0, available, and state; null means no
        // active network.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
