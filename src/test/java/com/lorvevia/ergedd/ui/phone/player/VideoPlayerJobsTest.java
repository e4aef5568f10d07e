package com.lorvevia.ergedd.ui.phone.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.wxapi.WXEntryActivity;
import com.lorvevia.ergedd.dlna.service.manager.ClingManager;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.activity.PayActivity;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.ergedd.util.RestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player screen (jobs 11, 13, 15 and 16) on the replacement server's albums, opened by
 * its link: 宝宝儿歌精选 (101) holds 小星星 (201), 两只老虎 (202) and 拔萝卜 (203). The device is on
 * Wi-Fi. The system player is picked in the player settings, so that a video (5 s here) ends on
 * Robolectric's clock.
 */
@RunWith(AppTestRunner.class)
public class VideoPlayerJobsTest {
    private static final String ALBUM_101 = "[小星星, 两只老虎, 拔萝卜]";

    private final AppRunner runner = new AppRunner();
    /** What the system player was given to play, in order. */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void onWifiWithTheSystemPlayer() {
        AppRunner.agreeAndAllow();
        AppRunner.onWifi();
        Preferences.getPreferences(AppRunner.app()).setForceUseOriginalPlayer("ORIGINAL");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
    }

    /** Opens a link as a tap on it would, and runs until the player plays the named video. */
    private VideoPlayerActivityV5 open(String link, String title) {
        Activity player = runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(AppRunner.app().getPackageName()));
        player = run(player, 0);
        VideoPlayerActivityV5 shown = (VideoPlayerActivityV5) player;
        until(shown, () -> playing(shown, title));
        return shown;
    }

    /**
     * Runs the app for the given time on its clock as a phone would: each activity it starts is
     * started, and each video view put on the screen gets its surface.
     */
    private Activity run(Activity current, long millis) {
        for (long time = 0; time <= millis; time += 200) {
            AppRunner.idle(200);
            runner.surfaces();
            Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = runner.start(next);
            }
        }
        return current;
    }

    /** Runs the app until the condition holds, for at most two minutes of its clock. */
    private Activity until(Activity current, BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            current = run(current, 0);
        }
        assertTrue("still waiting on " + AppRunner.describe(current), condition.getAsBoolean());
        return current;
    }

    /**
     * Does the action (none: the video ends), then runs until the player plays another video (in
     * a new view, past its pre-roll); that video's title.
     */
    private String next(VideoPlayerActivityV5 player, Runnable action) {
        Object before = player.mVideoView;
        action.run();
        until(player, () -> player.mVideoView != before && player.mVideoView.isPlaying() && !player.mVideoView.isAdPlaying());
        return text(player, R.id.video_player_title);
    }

    private static String server() {
        return System.getProperty("ergedd.server");
    }

    private static boolean playing(VideoPlayerActivityV5 player, String title) {
        return title.equals(text(player, R.id.video_player_title)) && player.mVideoView.isPlaying() && !player.mVideoView.isAdPlaying();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap on the video shows the controls: the episodes and the recommendations. */
    private void showControls(VideoPlayerActivityV5 player) {
        player.findViewById(R.id.video_view_touch).performClick();
        run(player, 600);
    }

    /** The pay page was opened (and is left unopened here, so that the player stays in front). */
    private static void assertPayPage() {
        assertEquals(PayActivity.class.getName(), shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The texts of a list's items, in order. */
    private static String items(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts.toString();
    }

    /** The shown item of a list whose text is the given one. */
    private static View item(Activity activity, int listId, int textId, String text) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " isn't shown");
    }

    @Test
    public void aLinkedVideoPlaysInItsAlbumsListWithRecommendationsAndGoesOnByThePlayMode() {
        VideoPlayerActivityV5 player = open("ergedd://videoplayer/video?videoId=202", "两只老虎");
        showControls(player);
        assertEquals(ALBUM_101, items(player, R.id.video_player_songlist, R.id.player_item_name));
        // the other albums of the categories of 101: songs (102), cartoons (104) and those in every category
        assertEquals("[英文儿歌, 动画故事会, 森林音乐会, 海洋世界, 数字王国, 颜色乐园]", items(player, R.id.recommend_list, R.id.player_recommend_name));

        // In list order, the next one when a video ends; the one picked in the list.
        assertEquals("拔萝卜", next(player, () -> { }));
        assertEquals("小星星", next(player, () -> item(player, R.id.video_player_songlist, R.id.player_item_name, "小星星").performClick()));

        // One video again and again.
        player.findViewById(R.id.video_player_option).performClick();
        assertEquals(13, Preferences.getPreferences(AppRunner.app()).getVideoPlayModeOption());
        assertEquals("小星星", next(player, () -> { }));
        assertEquals(DataSource.toDataSource(server() + "media/video/201.avi?quality=hd"), played.get(played.size() - 1));

        // A recommendation plays its album's videos.
        showControls(player);
        assertEquals("ABC Song", next(player, () -> item(player, R.id.recommend_list, R.id.player_recommend_name, "英文儿歌").performClick()));
        showControls(player);
        assertEquals("[ABC Song, Bingo]", items(player, R.id.video_player_songlist, R.id.player_item_name));
    }

    @Test
    public void theChildLockKeepsThePlayerOpenAndTheVolumeKeysShowTheVolume() {
        VideoPlayerActivityV5 player = open("ergedd://videoplayer/video?videoId=201", "小星星");
        showControls(player);
        player.findViewById(R.id.video_player_lock).performClick();
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.findViewById(R.id.video_view_touch).performClick();
        run(player, 200);
        assertTrue(visible(player, R.id.video_player_unlock));
        assertTrue(player.findViewById(R.id.lock_container).performLongClick());

        AudioManager audio = (AudioManager) AppRunner.app().getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(volume + 1, ((SeekBar) player.findViewById(R.id.audio_progress)).getProgress());
        assertTrue(visible(player, R.id.audio_progress_container));
        run(player, 6000);
        assertFalse(visible(player, R.id.audio_progress_container));

        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void theHighQualityIsForVips() {
        VideoPlayerActivityV5 player = open("ergedd://videoplayer/video?videoId=201", "小星星");
        Preferences preferences = Preferences.getPreferences(AppRunner.app());
        assertEquals("标清", text(player, R.id.video_player_definition));
        player.findViewById(R.id.video_player_definition).performClick();
        player.findViewById(R.id.definition_high_btn).performClick();
        assertEquals("hd", preferences.getVideoSource());
        assertEquals("标清", text(player, R.id.video_player_definition));
        assertPayPage();

        User.setCurrent(new Gson().fromJson("{\"uid\":\"10001\",\"id\":\"1\",\"is_vip\":\"1\"}", User.class));
        player.findViewById(R.id.video_player_definition).performClick();
        player.findViewById(R.id.definition_high_btn).performClick();
        assertEquals("uhd", preferences.getVideoSource());
        until(player, () -> playing(player, "小星星") && "高清".equals(text(player, R.id.video_player_definition)));
        assertEquals(DataSource.toDataSource(server() + "media/video/201.avi?quality=uhd"), played.get(played.size() - 1));
    }

    @Test
    public void aDownloadedEpisodePlaysFromItsFileAndTheOthersFromTheServer() throws Exception {
        File file = new File(AppRunner.app().getFilesDir(), "202.avi");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        VideoModel video = new Gson().fromJson("{\"id\":202,\"album_id\":101,\"name\":\"两只老虎\",\"resource\":\""
                + server() + "media/video/202.avi\"}", VideoModel.class);
        VideoDownloadInfo download = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(video);
        download.setIs_finished(true);
        download.setVideo_local_path(file.getAbsolutePath());
        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(download);

        VideoPlayerActivityV5 player = open("ergedd://videoplayer/video?videoId=201", "小星星");
        assertTrue(played.contains(DataSource.toDataSource(server() + "media/video/201.avi?quality=hd")));
        showControls(player);
        item(player, R.id.video_player_songlist, R.id.player_item_name, "两只老虎").performClick();
        until(player, () -> playing(player, "两只老虎"));
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), played.get(played.size() - 1));
    }

    @Test
    public void afterTheRestLimitTheNextVideoOpensTheRestScreen() {
        // A parent's limit of 8 s of use, counted from now.
        Preferences.getPreferences(AppRunner.app()).setRestTime(8000);
        RestUtil.getInstance().reset();
        VideoPlayerActivityV5 player = open("ergedd://videoplayer/video?videoId=201", "小星星");
        Activity reached = player;
        for (int i = 0; i < 300 && !(reached instanceof RestActivity); i++) {
            reached = run(reached, 0);
        }
        assertTrue(reached instanceof RestActivity);
        assertTrue(RestUtil.getInstance().getUseTime() >= 8000);
        assertFalse(player.mVideoView.isPlaying());
    }

    @Test
    public void theTvButtonLooksForTvsAndListsNoneFound() {
        VideoPlayerActivityV5 player = open("ergedd://videoplayer/video?videoId=201", "小星星");
        showControls(player);
        assertTrue(visible(player, R.id.iv_dlna));
        player.findViewById(R.id.iv_dlna).performClick();
        run(player, 1000);
        // The search has its service (bound as Android binds it), which finds no TV.
        assertEquals(0, ClingManager.getInstance().getDmrDevices().size());
        PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.dlna_popup_empty).isShown());
        assertEquals(0, ((ViewGroup) popup.getContentView().findViewById(R.id.dlna_popup_devices)).getChildCount());
        popup.getContentView().findViewById(R.id.dlna_popup_close).performClick();
        assertFalse(popup.isShowing());
        assertTrue(playing(player, "小星星"));
    }

    @Test
    public void sharingSendsToWeChatAndTellsThatWeiboIsMissing() {
        VideoPlayerActivityV5 player = open("ergedd://videoplayer/video?videoId=201", "小星星");
        player.findViewById(R.id.video_player_share).performClick();
        assertTrue(visible(player, R.id.share_layer));
        player.findViewById(R.id.share_wechat).performClick();
        // WeChat answers a share through the app's callback screen.
        assertTrue(run(player, 1000) instanceof WXEntryActivity);
        player.findViewById(R.id.share_weibo).performClick();
        assertEquals("您的设备上没有安装微博客户端，无法进行分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingAnAdOffersARewardVideoAndNoRewardIsGivenForAnAdThatNeverPlayed() {
        // the reward network as the splash stores it from the server's configuration
        Preferences.getPreferences(AppRunner.app()).setStringByKey("key_ad_reward_use_account", "csj");
        VideoPlayerActivityV5 player = open("ergedd://videoplayer/video?videoId=201", "小星星");
        player.findViewById(R.id.new_ad_banner_close).performClick();
        assertPayPage();
        run(player, 200);
        Fragment dialog = player.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertTrue(dialog.isVisible());
        dialog.getView().findViewById(R.id.watchingButton).performClick();
        run(player, 2000);
        assertNull(player.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(0L, Preferences.getPreferences(AppRunner.app()).getRewardAdStartTime());
        assertTrue(playing(player, "小星星"));
    }

    @Test
    public void theRewardOfferRestoredWhenTheScreenIsRecreatedCanBeTapped() {
        Preferences.getPreferences(AppRunner.app()).setStringByKey("key_ad_reward_use_account", "csj");
        VideoPlayerActivityV5 player = open("ergedd://videoplayer/video?videoId=201", "小星星");
        player.findViewById(R.id.new_ad_banner_close).performClick();
        assertPayPage();
        run(player, 200);
        // A turn of the phone recreates the screen; Android restores the open offer on the new one.
        player.recreate();
        run(player, 200);
        Dialog restored = ShadowDialog.getLatestDialog();
        Fragment dialog = ((FragmentActivity) restored.getOwnerActivity()).getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertTrue(dialog.isVisible());
        // A tap on its button doesn't crash the screen.
        dialog.getView().findViewById(R.id.cancelButton).performClick();
    }
}
