/*
 * Drives the app's video screens through AppRunner and checks what they show: the Video tab's
 * collection page, a category tab, the brand area, an album's episode list under a lock rule,
 * search, and ImageDisplayer's URL rules. The static helpers find a visible view by its whole
 * text, reach the page the tab's ViewPager shows, tap and follow to the screen reached, and read a
 * row's download icon. Each test launches or opens a screen, acts through these helpers and
 * asserts on the view tree or on the text AppRunner.describe gives.
 */
package com.lorvevia.ergedd.video;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.BrandActivity;
import com.lorvevia.ergedd.ui.phone.activity.ConsoleActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video jobs from the home's Video tab (or the route the app declares), on the replacement
 * server's data: the collection page, a category's albums, the brand area, an album's episodes,
 * the video search and the server's image rules.
 */
@RunWith(AppTestRunner.class)
public class VideoJobsTest {

    /** The first visible view under root whose text is the given one. */
    static View text(View root, String text) {
        // An invisible view hides its whole subtree, so hidden text is never returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the whole text, not on part of it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match met in that order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The home's Video tab. */
    static View videoTab(Activity home) {
        // Only fragments of the activity's own fragment manager are searched.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragmentV3) {
                return fragment.getView();
            }
        }
        // Without a Video tab the test fails, with a description of the screen as its message.
        throw new AssertionError(AppRunner.describe(home));
    }

    /** The page of the Video tab that shows now. */
    static View page(Activity home) {
        ViewPager pager = videoTab(home).findViewById(R.id.pager_fragment_video_container);
        // The adapter holds one fragment per tab; the page shown is the fragment at the pager's
        // current item, and its root view is returned.
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem()).getView();
    }

    /** Taps the tab or item under root that shows the text, and lets the app run: the screen reached. */
    static Activity tap(AppRunner runner, Activity activity, View root, String text) {
        View view = text(root, text);
        // The failure message names the missing text and describes the screen it was looked for
        // on.
        assertNotNull(text + " in\n" + AppRunner.describe(activity), view);
        // Text views in a row are often not clickable themselves, so the tap climbs to the nearest
        // clickable ancestor, or to the top view when none is.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return runner.follow(activity, 2);
    }

    /** The picture that the download button of a row of the episode list shows. */
    static int downloadIcon(RecyclerView list, int row) {
        // The shadow records the resource id the drawable was built from, which callers compare
        // with R.drawable ids.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.video_download)).getDrawable()).getCreatedFromResId();
    }

    /** Types the keyword into the search box and searches: the screen reached. */
    static Activity search(AppRunner runner, Activity activity, String keyword) {
        EditText box = activity.findViewById(R.id.search_song_name);
        box.setText(keyword);
        // Sends the search action as the keyboard's search key would, so the box's editor listener
        // runs.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return runner.follow(activity, 2);
    }

    @Test
    public void theVideoTabShowsBannersRecommendedAlbumsPostersAndPicks() {
        AppRunner runner = new AppRunner();
        Activity home = runner.launch();
        String screen = AppRunner.describe(home);
        // The quotes make each check match a whole shown text, not part of a longer one.
        for (String tab : new String[]{"精选", "儿歌", "英语", "故事", "品牌"}) {
            assertTrue(tab + " in\n" + screen, screen.contains("\"" + tab + "\""));
        }
        assertFalse(screen, screen.contains("\"动画\""));

        RecyclerView list = page(home).findViewById(R.id.rv_video_collection_list);
        // The collection list's first row is the banner pager, holding 2 banners here.
        ViewPager banners = (ViewPager) list.getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        // recommended albums, then the posters
        assertTrue(screen, screen.contains("\"宝宝儿歌精选\"") && screen.contains("\"英文儿歌\"") && screen.contains("\"英语小故事\""));
        // The third row is a horizontal list of 3 items.
        assertEquals(3, ((RecyclerView) list.getChildAt(2)).getAdapter().getItemCount());
        // the picks: videos and albums of the home items
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling only asks for the last row; following the home lets pending work run, so the
        // picks are laid out before the screen is described again.
        runner.follow(home, 2);
        screen = AppRunner.describe(home);
        assertTrue(screen, screen.contains("\"龟兔赛跑\"") && screen.contains("\"英语小故事\"") && screen.contains("\"共2集\""));
    }

    @Test
    public void aCategoryTabListsItsAlbumsUnderItsPosters() {
        AppRunner runner = new AppRunner();
        Activity home = runner.launch();
        // The category is looked for only inside the top bar, so the same text elsewhere is not
        // tapped.
        tap(runner, home, videoTab(home).findViewById(R.id.smart_top_bar), "儿歌");
        View page = page(home);
        RecyclerView list = page.findViewById(R.id.rv_songlist_fragment_lists);
        // the category's posters, a divider, its albums
        assertEquals(2, ((RecyclerView) list.getChildAt(0)).getAdapter().getItemCount());
        // The adapter counts all 11 rows, including those not laid out on screen.
        assertEquals(11, list.getAdapter().getItemCount());
        assertNotNull(text(page, "宝宝儿歌精选"));
        assertNotNull(text(page, "共3集"));
        assertNotNull(text(page, "英文儿歌"));
        // An album of another category must not appear on this tab.
        assertNull(text(page, "动画故事会"));

        // page(home) is read again, since the tap above changed the page shown.
        Activity album = tap(runner, home, page(home), "英文儿歌");
        assertTrue(album instanceof VideoAlbumActivity);
        assertTrue(AppRunner.describe(album).contains("\"Bingo\""));
    }

    @Test
    public void theBrandAreaOpensABrandsPageWithItsAlbums() {
        AppRunner runner = new AppRunner();
        Activity home = runner.launch();
        tap(runner, home, videoTab(home).findViewById(R.id.smart_top_bar), "品牌");
        assertEquals(2, ((RecyclerView) page(home).findViewById(R.id.rv_songlist_fragment_lists)).getAdapter().getItemCount());

        // This entrance's album has a brand style, so it opens a BrandActivity rather than the
        // album page.
        Activity brand = tap(runner, home, page(home), "宝宝儿歌精选");
        assertTrue(brand instanceof BrandActivity);
        String screen = AppRunner.describe(brand);
        // The brand's two lines are one TextView's text, joined by a line break.
        assertTrue(screen, screen.contains("\"经典儿歌\n每天一首\""));
        assertTrue(screen, screen.contains("\"宝宝儿歌精选\"") && screen.contains("\"英文儿歌\"") && screen.contains("\"英语小故事\""));

        // an entrance whose album has no brand style opens the plain album page
        Activity album = tap(runner, home, page(home), "英文儿歌");
        assertTrue(album instanceof VideoAlbumActivity);
        assertTrue(AppRunner.describe(album).contains("\"ABC Song\""));
    }

    @Test
    public void anAlbumListsItsEpisodesLockedPastTheFreeOnesOfItsRule() {
        // Stored under key_rules before the album opens; the rule names album 101 and gives 2 free
        // episodes.
        Preferences.getPreferences(AppRunner.app()).setStringByKey("key_rules",
                "[{\"id\":\"r1\",\"rt_type\":1,\"rt_ext\":{\"ids\":[101]},\"rc_type\":1,\"rc_ext\":{\"show\":{\"free\":2}},"
                        + "\"ra_type\":1,\"ra_ext\":{\"url\":\"https://partner.example/unlock\"}}]");
        AppRunner runner = new AppRunner();
        // The deep link opens the album directly, without the home.
        Activity album = runner.open("ergedd://album/101");
        assertTrue(album instanceof VideoAlbumActivity);
        RecyclerView list = album.findViewById(R.id.rview_phone_playlist_list);
        String[] names = {"小星星", "两只老虎", "拔萝卜"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.video_name)).getText().toString());
            // With 2 free episodes rows 0 and 1 hide the lock and row 2 shows it; the download
            // button shows on every row.
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, row.findViewById(R.id.video_lock).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.video_download).getVisibility());
        }
        // the first thumbnail is the image that the server sent, not a placeholder
        Drawable thumbnail = ((ImageView) list.getChildAt(0).findViewById(R.id.video_image)).getDrawable();
        // A resource id of -1 means the bitmap was not made from a drawable resource, so it is the
        // loaded image rather than a placeholder.
        assertTrue(thumbnail instanceof BitmapDrawable && shadowOf(thumbnail).getCreatedFromResId() == -1);

        // on Wi-Fi the download button of a free episode downloads it; that of a locked one plays
        // it instead, where the lock shows
        AppRunner.onWifi();
        assertEquals(R.drawable.phone_download, downloadIcon(list, 0));
        list.getChildAt(0).findViewById(R.id.video_download).performClick();
        runner.follow(album, 2);
        int icon = downloadIcon(list, 0);
        // Either icon passes, since the download may already be done when follow returns.
        assertTrue(icon == R.drawable.phone_downloading || icon == R.drawable.phone_downloaded);
        list.getChildAt(2).findViewById(R.id.video_download).performClick();
        assertTrue(runner.follow(album, 2) instanceof VideoPlayerActivityV5);
        // The locked row's icon is unchanged, so no download began.
        assertEquals(R.drawable.phone_download, downloadIcon(list, 2));

        // The album is opened anew after the unlock, so its list is built from the new status.
        Preferences.getPreferences(AppRunner.app()).setUnlockRulesStatus("r1", true);
        album = runner.open("ergedd://album/101");
        list = album.findViewById(R.id.rview_phone_playlist_list);
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.video_lock).getVisibility());

        // an album the server doesn't have ends the loading and shows the empty image
        album = runner.open("ergedd://album/999");
        // isShown is true only when the view and all its ancestors are visible.
        assertFalse(album.findViewById(R.id.pbar_network_error_loading).isShown());
        assertTrue(album.findViewById(R.id.img_network_error_default).isShown());
    }

    @Test
    public void searchShowsHotWordsHistoryResultsAndWhatFindsNothing() {
        AppRunner runner = new AppRunner();
        Activity home = runner.launch();
        videoTab(home).findViewById(R.id.iv_right).performClick();
        // The right icon of the Video tab opens the search screen.
        Activity search = runner.follow(home, 2);
        assertTrue(search instanceof SearchVideoActivity);
        String screen = AppRunner.describe(search);
        // Hot words show before any search.
        assertTrue(screen, screen.contains("\"小星星\"") && screen.contains("\"两只老虎\""));

        // no history yet, so the history panel is hidden
        search(runner, search, "恐龙");
        assertTrue(AppRunner.describe(search).contains("\"没有找到相关内容\""));

        search(runner, search, "儿歌");
        screen = AppRunner.describe(search);
        assertFalse(screen, screen.contains("\"没有找到相关内容\""));
        assertTrue(screen, screen.contains("\"专辑\"") && screen.contains("\"宝宝儿歌精选\"") && screen.contains("\"英文儿歌\""));
        assertTrue(screen, screen.contains("\"视频\"") && screen.contains("\"小星星\"") && screen.contains("\"两只老虎\""));
        // two titles, two albums, three videos; the last album has no divider under it
        RecyclerView results = search.findViewById(R.id.search_songs_list);
        // 7 rows: two section titles, two albums and three videos.
        assertEquals(7, results.getAdapter().getItemCount());
        // Rows 1 and 2 are the two albums; only the second, the last album, hides its divider.
        assertEquals(View.VISIBLE, results.getChildAt(1).findViewById(R.id.divide_line).getVisibility());
        assertEquals(View.GONE, results.getChildAt(2).findViewById(R.id.divide_line).getVisibility());

        search.onBackPressed();
        screen = AppRunner.describe(search);
        // Back clears the results but stays on the search screen, where the last keyword shows as
        // history.
        assertTrue(screen, screen.contains("\"儿歌\"") && !screen.contains("\"宝宝儿歌精选\""));

        // This keyword opens ConsoleActivity instead of a result list.
        assertTrue(search(runner, search, "console") instanceof ConsoleActivity);
    }

    @Test
    public void imagesAreLoadedByTheServersImageRules() {
        new AppRunner().launch();
        // An image on the app's own server, at the address the ergedd.server property holds.
        String icon = System.getProperty("ergedd.server") + "media/img/album-101-icon.png";
        // center_crop becomes resize=fill and no_crop becomes resize=fit; width, height and format
        // follow as query parameters.
        assertEquals(icon + "?resize=fill&w=65&h=65&format=webp", ImageDisplayer.formatUrl(icon, 65, 65, "webp", "center_crop"));
        assertEquals(icon + "?resize=fit&w=80&h=80&format=jpg", ImageDisplayer.formatUrl(icon, 80, 80, "jpg", "no_crop"));
        // A URL on another host comes back unchanged.
        assertEquals("https://other.example/a.png", ImageDisplayer.formatUrl("https://other.example/a.png", 65, 65, "webp", "center_crop"));
    }
}
