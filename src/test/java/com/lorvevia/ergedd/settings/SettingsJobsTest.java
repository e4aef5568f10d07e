/*
 * Drives the settings screen end to end under Robolectric. Each test launches the app through the
 * shared AppRunner and reaches the settings from the home screen through the parent check. It then
 * taps rows and dialogs with the Steps helpers and checks the screen, the stored Preferences and,
 * where the server takes part, the replacement server's answers. openSettings must run before
 * closeRatingPrompt, because the rating prompt appears on the first visit and would otherwise stay
 * the latest dialog that pick and ShadowDialog.getLatestDialog find. openSettings also sets the
 * home field, which the promotion test later uses for a back press.
 */
package com.lorvevia.ergedd.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.PlayerSettingActivity;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.view.BabyInfoDialog;
import com.lorvevia.ergedd.view.ChooseDialog;
import com.lorvevia.ergedd.view.UpDateDialog;
import com.lorvevia.ergedd.view.togglebutton.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static com.lorvevia.ergedd.settings.Steps.answerParentCheck;
import static com.lorvevia.ergedd.settings.Steps.pick;
import static com.lorvevia.ergedd.settings.Steps.shown;
import static com.lorvevia.ergedd.settings.Steps.text;
import static com.lorvevia.ergedd.settings.Steps.tap;
import static com.lorvevia.ergedd.settings.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and what is reached from them (jobs 33 to 37, 40, 41 and 43 of the survey).
 */
@RunWith(AppTestRunner.class)
public class SettingsJobsTest {
    private final AppRunner runner = new AppRunner();
    /**
     * Tests check this store for what the screens saved, and the rating test writes it to move the
     * last review time back.
     */
    private final Preferences preferences = Preferences.getPreferences(AppRunner.app());
    /**
     * Set only by openSettings, so only tests that call it can act on the home screen afterwards.
     */
    private Activity home;

    /** Settings as a parent opens them: the Mine tab's settings icon, then the parent check. */
    private SettingActivity openSettings() {
        home = runner.launch();
        tap(home.findViewById(R.id.btn_phone_main_profile));
        // The 500 ms run lets the Mine tab lay out before shown looks for its settings icon, which
        // must be on screen.
        AppRunner.idle(500);
        // shown returns the ll_left view that is actually displayed, not just the first view with
        // that id.
        tap(shown(home, R.id.ll_left));
        answerParentCheck(true);
        // The right answer starts SettingActivity, which follow hands back from the home screen.
        return (SettingActivity) runner.follow(home, 2);
    }

    /** Closes the rating prompt that the first visit of the settings shows. */
    private static void closeRatingPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancels only a ChooseDialog that is still showing; when no prompt came up, the latest
        // dialog is left alone.
        if (dialog instanceof ChooseDialog && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Test
    public void settingsOpenFromTheMineTabOnlyPastTheParentCheck() {
        Activity home = runner.launch();
        assertTrue(home instanceof MainActivity);
        tap(home.findViewById(R.id.btn_phone_main_profile));
        AppRunner.idle(500);
        tap(shown(home, R.id.ll_left));

        // A wrong answer goes in first. It must start nothing, and the check has to stay up,
        // because answerParentCheck asserts a showing dialog before typing the right answer.
        answerParentCheck(false);
        assertNull(shadowOf(AppRunner.app()).peekNextStartedActivity());
        answerParentCheck(true);

        Activity settings = runner.follow(home, 2);
        assertTrue(settings instanceof SettingActivity);
        String shows = AppRunner.describe(settings);
        // The screen must show the build's version name and the rows for the sleep toggle, the
        // player settings and sharing.
        assertTrue(shows, shows.contains("v1.1.1.release"));
        assertTrue(shows, shows.contains("#sleep_toggle") && shows.contains("#player_setting") && shows.contains("#phone_setting_share"));
    }

    @Test
    public void babyInfoWaitsForANicknameThenReachesTheServer() throws Exception {
        // Signing in first makes the nickname row open its dialog, and the uid is kept so the
        // server can be queried afterwards.
        String uid = Steps.signIn().getUid();
        SettingActivity settings = openSettings();
        closeRatingPrompt();

        // Signed in, the row opens the nickname dialog.
        tap(settings.findViewById(R.id.babyinfo_nickname_layout));
        BabyInfoDialog dialog = (BabyInfoDialog) ShadowDialog.getLatestDialog();
        // Confirming an empty nickname only shows the warning, and the dialog stays open.
        tap(dialog.findViewById(R.id.babyinfo_confirm_btn));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.nickname_empty_warn).getVisibility());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.nickname_edittext)).setText("豆豆");
        tap(dialog.findViewById(R.id.babyinfo_confirm_btn));
        // The nickname shows only after the server replies, so the label is polled: 5 s gives 50
        // rounds of 100 ms.
        assertTrue(Steps.waitFor(() -> "豆豆".equals(text(settings, R.id.babyinfo_nickname_text)), 5));
        assertFalse(dialog.isShowing());
        // Reads the user's data back from the replacement server's user center, which must now
        // hold the new nickname.
        JsonObject user = Steps.api("POST", "user/center/index", "uid=" + uid + "&need=all").getAsJsonObject().getAsJsonObject("data");
        assertEquals("豆豆", user.getAsJsonObject("baby").get("nickname").getAsString());
    }

    @Test
    public void bedtimeWakeUpAndRestPeriodAreKeptForTheRulesThatApplyThem() {
        SettingActivity settings = openSettings();
        closeRatingPrompt();

        // Turning sleep control on stores it and reveals the bedtime and wake-up rows.
        tap(settings.findViewById(R.id.sleep_toggle));
        assertTrue(preferences.getSleepControl());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.time_container).getVisibility());

        tap(settings.findViewById(R.id.get_up_setting));
        // Item 1 of the wake-up list is 06:30. It is stored as milliseconds from midnight: 6 × 3
        // 600 000 + 1 800 000 = 23 400 000.
        pick(1);
        assertEquals("06:30", text(settings, R.id.get_up_time_value));
        assertEquals(6 * 3600000L + 1800000L, preferences.getGetUpTime());
        tap(settings.findViewById(R.id.sleep_setting));
        // Item 4 of the bedtime list is 22:00, stored as 22 × 3 600 000 = 79 200 000 ms.
        pick(4);
        assertEquals("22:00", text(settings, R.id.sleep_time_value));
        assertEquals(22 * 3600000L, preferences.getSleepTime());

        tap(settings.findViewById(R.id.setting_rest));
        // Item 1 of the rest list is 15 minutes, kept as 15 × 60 000 = 900 000 ms.
        pick(1);
        assertEquals("15分钟", text(settings, R.id.rest_text));
        assertEquals(15 * 60000L, preferences.getRestTime());
        // "No rest" takes the limit away.
        tap(settings.findViewById(R.id.setting_rest));
        // Item 0 empties the label and stores 0.
        pick(0);
        assertEquals("", text(settings, R.id.rest_text));
        assertEquals(0L, preferences.getRestTime());
    }

    @Test
    public void playerSettingsAskBeforeAllowingMobileData() {
        SettingActivity settings = openSettings();
        closeRatingPrompt();
        tap(settings.findViewById(R.id.player_setting));
        // The player settings screen is started from the settings.
        PlayerSettingActivity player = (PlayerSettingActivity) runner.follow(settings, 2);

        // The wifi_switch is the mobile-data switch: on means data may be used, so its state is
        // the opposite of getWifiOnly.
        ToggleButton mobileData = player.findViewById(R.id.wifi_switch);
        assertFalse(mobileData.getToggleOn());
        tap(mobileData);
        // Turning it on asks first, and cancelling leaves both the switch and the Wi-Fi-only rule
        // unchanged.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel));
        assertFalse(mobileData.getToggleOn());
        assertTrue(preferences.getWifiOnly());

        tap(mobileData);
        // Confirming turns the switch on and drops the Wi-Fi-only rule.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        assertTrue(mobileData.getToggleOn());
        assertFalse(preferences.getWifiOnly());

        // Caching's starting value isn't fixed, so the test only checks that one tap flips both
        // the stored value and the switch.
        boolean caching = preferences.getCacheControl();
        tap(player.findViewById(R.id.cache_switch));
        assertEquals(!caching, preferences.getCacheControl());
        assertEquals(!caching, ((ToggleButton) player.findViewById(R.id.cache_switch)).getToggleOn());
    }

    @Test
    public void theRatingPromptLeadsToFeedbackAndStopsAfterNoMore() {
        openSettings();
        // The first visit shows the rating prompt, so it is still the latest dialog because
        // nothing closed it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ChooseDialog && prompt.isShowing());
        tap(prompt.findViewById(R.id.btn_feedback));
        assertFalse(prompt.isShowing());
        // The feedback button starts WebActivity and closes the prompt.
        Intent feedback = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), feedback.getComponent().getClassName());
        // the feedback page of the app's web site, not a blank one
        WebView page = runner.start(feedback).findViewById(R.id.webview);
        assertEquals("www.kidsongs.example", Uri.parse(shadowOf(page).getLastLoadedUrl()).getHost());

        // A week later the settings ask again; after "no more" they never do.
        preferences.setLastReviewedTimeStamp(preferences.getLastReviewedTimeStamp() - 8 * 24 * 3600000L);
        // Started directly by intent, with no parent check, so the prompt can be seen again.
        runner.start(new Intent(AppRunner.app(), SettingActivity.class));
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ChooseDialog && prompt.isShowing());
        tap(prompt.findViewById(R.id.btn_nomore));
        assertFalse(prompt.isShowing());
        // Choosing no more stores the REVIEW_STATUS_REVIEWED marker in place of a time stamp.
        assertEquals(Constants.REVIEW_STATUS_REVIEWED, (long) preferences.getLastReviewedTimeStamp());
    }

    /** On a phone in Chinese (the English edition asks nobody). */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void anUpToDateAppStartsWithoutUpdatePromptAndSaysSoWhenAsked() {
        SettingActivity settings = openSettings();
        // Every dialog shown so far is checked, not only the latest, so an update dialog hidden
        // under the rating prompt is still caught.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof UpDateDialog);
        }
        closeRatingPrompt();

        tap(settings.findViewById(R.id.tv_setting_version));
        // The version check answers later, so the toast is polled for up to 5 s.
        assertTrue(Steps.waitFor(() -> "已经是最新版了".equals(toast()), 5));
    }

    @Test
    public void theAppIsSharedToTheChosenPlaceOrItsLinkCopied() {
        SettingActivity settings = openSettings();
        closeRatingPrompt();
        tap(settings.findViewById(R.id.phone_setting_share));
        PopupWindow share = shadowOf(AppRunner.app()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        View content = share.getContentView();
        // The share popup must show these five targets and hide the QQ zone one.
        for (int id : new int[]{R.id.share_wechat, R.id.share_moment, R.id.share_qq, R.id.share_weibo, R.id.share_link}) {
            assertEquals(View.VISIBLE, content.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, content.findViewById(R.id.share_qzone).getVisibility());

        // No Weibo app: the popup says so and stays.
        tap(content.findViewById(R.id.share_weibo));
        assertEquals("您的设备上没有安装微博客户端，无法进行分享", toast());
        assertTrue(share.isShowing());

        // Copying the link puts the app's share link on the clipboard and closes the popup.
        tap(content.findViewById(R.id.share_link));
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorvevia.ergedd", clipboard.getText().toString());
        assertFalse(share.isShowing());
    }

    @Test
    public void theServersPromotionsShowInSettingsAndTheExitPromoOnBack() {
        SettingActivity settings = openSettings();
        closeRatingPrompt();
        // The promotion texts come from the server, so the first one is awaited before both are
        // read.
        assertTrue(Steps.waitFor(() -> "关注我们".equals(text(settings, R.id.promotion_text)), 5));
        assertEquals("关注公众号，获取更多儿歌", text(settings, R.id.wechat_slogan));

        tap(settings.findViewById(R.id.promotion));
        Intent page = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The about page's URL is built on the ergedd.server system property, the replacement
        // server's base.
        assertEquals(System.getProperty("ergedd.server") + "media/page/about.html", page.getStringExtra("LAUNCH_URL"));

        // One back press on the home shows the exit promo (a second one would end the
        // process); staying closes it.
        settings.finish();
        home.onBackPressed();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.iv_icon).getVisibility());
        // tv_right_btn is the stay choice: the promo closes and the home screen is not finishing.
        tap(promo.findViewById(R.id.tv_right_btn));
        assertFalse(promo.isShowing());
        assertFalse(home.isFinishing());
    }
}
