package com.brironix.ergedd.ui.land.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.brironix.ergedd.service.BackgroundMusicService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.view.UnlockDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The landscape home, reached from the start with the landscape setting on: its sections from the
 * replacement server's data, its tabs, a card opening its album in the player, the background
 * music, and the drawer behind the parent check with the switch back to the portrait home.
 */
@RunWith(AppTestRunner.class)
public class LandMainActivityTest {

    @Test
    public void theStartShowsTheServersSectionsAndACardOpensItsAlbumInThePlayer() throws Exception {
        Preferences.getPreferences(AppRunner.app()).saveLandscapeEnable(true);
        AppRunner runner = new AppRunner();
        Activity land = runner.launch();
        assertTrue(land instanceof LandMainActivity);

        // The sections as the server gives them: recommended, then the categories cartoon (4),
        // song (1), English (2) and story (3), each its first album as a large card and the others
        // as rows of two; then all albums in rows of two.
        List<String> expected = new ArrayList<>();
        JsonArray recommended = json(get("recommend/homepage?limit=11&offset=0")).getAsJsonArray();
        section(expected, recommended);
        List<JsonArray> categories = new ArrayList<>();
        for (int category : new int[]{4, 1, 2, 3}) {
            JsonArray albums = json(get("albumcategories/" + category + "/albums?channel=new&offset=0&limit=9&sensitive=0"))
                    .getAsJsonObject().getAsJsonArray("data");
            categories.add(albums);
            section(expected, albums);
        }
        JsonArray all = json(post("albums/all?offset=0&limit=20")).getAsJsonArray();
        pairs(expected, all, 0);

        RecyclerView list = land.findViewById(R.id.rv);
        List<String> shown = new ArrayList<>();
        // Each row has an id of its own, by which the list's updates find it, though an album is
        // in several sections.
        Set<Long> ids = new HashSet<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            names(item(list, position), shown);
            assertTrue(ids.add(list.getAdapter().getItemId(position)));
        }
        assertEquals(expected, shown);

        // Each side tab scrolls the list to the large first card of its category's section.
        item(list, 0);
        int start = 2 + (recommended.size() - 1) / 2;
        int[] tabs = {R.id.iv_tab2, R.id.iv_tab3, R.id.iv_tab4, R.id.iv_tab5};
        for (int tab = 0; tab < tabs.length; tab++) {
            land.findViewById(tabs[tab]).performClick();
            AppRunner.idle(3000);
            assertEquals(start, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
            List<String> first = new ArrayList<>();
            names(list.findViewHolderForAdapterPosition(start).itemView, first);
            assertEquals(name(categories.get(tab).get(0)), first.get(0));
            start += 1 + (categories.get(tab).size() - 1) / 2;
        }

        // The large card of the cartoon section: after the header, the recommended card and rows.
        item(list, 2 + (recommended.size() - 1) / 2).performClick();
        Activity player = runner.follow(land, 5);
        assertTrue(player instanceof VideoPlayerActivityV5);
        assertEquals(categories.get(0).get(0).getAsJsonObject().get("id").getAsInt(),
                ((Album) player.getIntent().getSerializableExtra("PARAM_ALBUM")).getId());
    }

    @Test
    public void theScreenStartsTheBackgroundMusicWhichLoopsTheServersTrack() throws Exception {
        Preferences.getPreferences(AppRunner.app()).saveLandscapeEnable(true);
        Activity land = new AppRunner().launch();
        Intent music = shadowOf(land).getNextStartedService();
        assertEquals(BackgroundMusicService.class.getName(), music.getComponent().getClassName());

        String track = server() + "media/audio/background_loop.wav";
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(track).build()).execute()) {
            assertEquals(200, served.code());
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<BackgroundMusicService> controller = Robolectric.buildService(BackgroundMusicService.class, music).create();
        BackgroundMusicService service = controller.get();
        // As on Android, a call that the player's state doesn't allow throws.
        shadowOf(service.getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        controller.startCommand(0, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.getPlayer()).getState());
        assertTrue(service.getPlayer().isLooping());

        // The screen opened again starts the service again: the track plays on.
        controller.startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.getPlayer()).getState());
    }

    @Test
    public void theDrawerOpensAfterTheParentCheckAndItsSwitchGoesBackToThePortraitHome() {
        Preferences preferences = Preferences.getPreferences(AppRunner.app());
        preferences.saveLandscapeEnable(true);
        AppRunner runner = new AppRunner();
        Activity land = runner.launch();
        DrawerLayout drawer = land.findViewById(R.id.drawerLandLayout);

        item(land.findViewById(R.id.rv), 0).findViewById(R.id.iv_setting).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check instanceof UnlockDialog && check.isShowing());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        Matcher question = Pattern.compile("(\\d+) × (\\d+) = \\?")
                .matcher(((TextView) check.findViewById(R.id.unlock_question)).getText());
        assertTrue(question.matches());
        int[] keys = {R.id.btn_bg_0, R.id.btn_bg_1, R.id.btn_bg_2, R.id.btn_bg_3, R.id.btn_bg_4,
                R.id.btn_bg_5, R.id.btn_bg_6, R.id.btn_bg_7, R.id.btn_bg_8, R.id.btn_bg_9};
        for (char digit : String.valueOf(Integer.parseInt(question.group(1)) * Integer.parseInt(question.group(2))).toCharArray()) {
            check.findViewById(keys[digit - '0']).performClick();
        }
        frames(land, 20);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        ((Switch) land.findViewById(R.id.sw_setting)).setChecked(true);
        assertTrue(runner.follow(land, 5) instanceof MainActivity);
        assertFalse(preferences.getLandscapeEnable());
    }

    /**
     * Lets the screen draw frames for a while, as the display does: a view's animation, such as
     * the drawer's slide, steps on each frame drawn.
     */
    private static void frames(Activity activity, int count) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            AppRunner.idle(50);
            screen.draw(canvas);
        }
    }

    /** The view of the list's item at a position, scrolled into sight. */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRunner.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The album names that a card or a row of cards shows, top to bottom. */
    private static void names(View view, List<String> out) {
        if (view.getId() == R.id.tv_name) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void section(List<String> out, JsonArray albums) {
        out.add(name(albums.get(0)));
        pairs(out, albums, 1);
    }

    /** Rows of two from a position on; an album left over without a partner is not shown. */
    private static void pairs(List<String> out, JsonArray albums, int from) {
        for (int i = from; i + 1 < albums.size(); i += 2) {
            out.add(name(albums.get(i)));
            out.add(name(albums.get(i + 1)));
        }
    }

    private static String name(JsonElement album) {
        return album.getAsJsonObject().get("name").getAsString();
    }

    private static String server() {
        return System.getProperty("ergedd.server");
    }

    private static String get(String path) throws Exception {
        return send(new Request.Builder().url(server() + "api/v1/" + path).build());
    }

    private static String post(String path) throws Exception {
        return send(new Request.Builder().url(server() + "api/v1/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build());
    }

    private static String send(Request request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }
}
