/*
 * Covers in-app web pages, the forced-update dialog on the splash screen, the player theme
 * selector and the contact dialog. The page helper starts WebActivity with a URL and a title and
 * follows to it, so the checks can read the shadow WebView's last loaded URL and its extra
 * headers. The update test sets the ergedd.backend.latest system property to a forced-update
 * answer and empties the shared HTTP cache before and after. Its finally block clears both, so
 * other tests never see them. The theme test collects announced theme keys through a listener on
 * the default EventBus, and the contact test reads the clipboard and the chat intent that was
 * started.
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

import com.brironix.ergedd.api.RetrofitHelper;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.event.ThemeChangeEvnet;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.splash.activity.SplashActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.ContributeDialog;
import com.lorvevia.ergedd.view.ThemeSelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

import static com.lorvevia.ergedd.settings.Steps.text;
import static com.lorvevia.ergedd.settings.Steps.tap;
import static com.lorvevia.ergedd.settings.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In-app web pages, the update check, the player theme and the team's contacts (jobs 39, 40, 44
 * and 45 of the survey).
 */
@RunWith(AppTestRunner.class)
public class PagesAndDialogsTest {
    private final AppRunner runner = new AppRunner();

    /**
     * Starts the page from the given activity with the title "帮助" and returns the one activity
     * that was started.
     */
    private WebActivity page(Activity from, String url) {
        WebActivity.start(from, url, "帮助");
        return (WebActivity) runner.follow(from, 1);
    }

    @Test
    public void aPageGetsTheAppsKeysOnlyFromTheAppsOwnHost() {
        Activity home = runner.launch();
        String serverPage = System.getProperty("ergedd.server") + "media/page/about.html";
        // A page on the server's own media path still gets no extra headers.
        WebActivity page = page(home, serverPage);
        assertEquals("帮助", text(page, R.id.title));
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        assertEquals(serverPage, web.getLastLoadedUrl());
        assertTrue(web.getLastAdditionalHttpHeaders().isEmpty());

        // A subdomain of the app's host receives the device id as the device-key header.
        web = shadowOf((WebView) page(page, "https://m.videoapp.example/help").findViewById(R.id.webview));
        assertEquals(DeviceUtils.getDeviceId(AppRunner.app()), web.getLastAdditionalHttpHeaders().get("device-key"));
        // A look-alike host is not the app's.
        web = shadowOf((WebView) page(page, "https://xvideoapp.example/help").findViewById(R.id.webview));
        assertTrue(web.getLastAdditionalHttpHeaders().isEmpty());

        // the settings' FAQ is a page of the app's web site, told the install id
        runner.open("ergedd://setting").findViewById(R.id.phone_setting_question).performClick();
        // The settings item starts a page whose URL travels in the LAUNCH_URL extra, so it is
        // parsed here to check the host and query.
        Uri faq = Uri.parse(shadowOf(AppRunner.app()).getNextStartedActivity().getStringExtra("LAUNCH_URL"));
        assertEquals("www.kidsongs.example", faq.getHost());
        assertEquals(Utility.getUUID(), faq.getQueryParameter("uuid"));
    }

    @Test
    public void aForcedUpdateKeepsTheSplashUntilItsLinkIsOpened() throws Exception {
        // The tests share one client: no answer is kept from an earlier start, nor for a later one.
        Cache cache = ((OkHttpClient) RetrofitHelper.INSTANCE.getInstance().callFactory()).cache();
        cache.evictAll();
        String link = System.getProperty("ergedd.server") + "media/page/app.html";
        // The JSON gives a forced version, the link to open, and a message in two languages.
        System.setProperty("ergedd.backend.latest", "{\"forceUpdateVersion\":\"1.2.0\",\"forceType\":0,\"forceUpdateLink\":\""
                + link + "\",\"forceUpdate\":1,\"msg\":{\"zh\":\"请更新\",\"en\":\"Please update\"}}");
        try {
            Activity splash = runner.launch();
            assertTrue(splash instanceof SplashActivity);
            Dialog update = ShadowDialog.getLatestDialog();
            // With a forced update, the cancel button is not shown, so the dialog cannot be
            // dismissed without updating.
            assertFalse(update.findViewById(R.id.update_btn_cancel).isShown());
            update.findViewById(R.id.update_btn_ok).performClick();
            // OK opens the link as the data of the started intent and finishes the splash.
            assertEquals(link, shadowOf(AppRunner.app()).getNextStartedActivity().getDataString());
            assertTrue(splash.isFinishing());
        } finally {
            // Runs even when an assertion fails, so later tests get the normal answer and no
            // cached copy.
            System.clearProperty("ergedd.backend.latest");
            cache.evictAll();
        }
    }

    @Test
    public void thePickedPlayerThemeIsKeptAndAnnounced() {
        Activity home = runner.launch();
        ThemeListener listener = new ThemeListener();
        EventBus.getDefault().register(listener);
        ThemeSelectorView themes = new ThemeSelectorView(home);
        // With no stored theme, the default's check mark is visible and the pony's is invisible.
        assertEquals(View.VISIBLE, themes.findViewById(R.id.theme_default).findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.INVISIBLE, themes.findViewById(R.id.theme_pony).findViewById(R.id.checkbox).getVisibility());

        // Tapping a theme stores its key right away.
        tap(themes.findViewById(R.id.theme_pony));
        assertEquals("KEY_PONY", Preferences.getPreferences(home).getSelectedTheme());
        // A freshly built selector reads the stored pick, which shows that it persisted.
        ThemeSelectorView again = new ThemeSelectorView(home);
        assertEquals(View.VISIBLE, again.findViewById(R.id.theme_pony).findViewById(R.id.checkbox).getVisibility());
        tap(again.findViewById(R.id.theme_default));
        assertEquals("KEY_DEFAULT", Preferences.getPreferences(home).getSelectedTheme());
        // Unregistered before the assertion, so no later event can change the list.
        EventBus.getDefault().unregister(listener);
        // Both picks were announced, in the order they were made.
        assertEquals("[KEY_PONY, KEY_DEFAULT]", listener.announced.toString());
    }

    /** Hears the theme changes that the selector announces. */
    public static class ThemeListener {
        final List<String> announced = new ArrayList<>();

        /**
         * greenrobot's EventBus of this package finds handlers by the public method name onEvent
         * and the event type, so renaming it stops delivery.
         */
        public void onEvent(ThemeChangeEvnet event) {
            announced.add(event.theme);
        }
    }

    @Test
    public void theTeamIsReachedByQqChatOrTheCopiedWeChatId() {
        Activity home = runner.launch();
        ContributeDialog contacts = new ContributeDialog(home);
        contacts.show();
        AppRunner.idle(100);
        // The WeChat id is read from the dialog's own text rather than written into the test.
        String wechat = text(contacts.getWindow().getDecorView(), R.id.wechat);
        tap(contacts.findViewById(R.id.wechat));
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The tap copies exactly that text, shows a toast and closes the dialog.
        assertEquals(wechat, clipboard.getText().toString());
        assertEquals("微信号已复制到剪贴板", toast());
        assertFalse(contacts.isShowing());

        // A new dialog is needed because the first one closed on the tap.
        contacts = new ContributeDialog(home);
        contacts.show();
        AppRunner.idle(100);
        String qq = text(contacts.getWindow().getDecorView(), R.id.qq);
        tap(contacts.findViewById(R.id.qq));
        Intent chat = shadowOf(AppRunner.app()).getNextStartedActivity();
        // The QQ tap starts a mqqwpa chat URI that uses the shown number as uin, then closes the
        // dialog.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + qq, chat.getDataString());
        assertFalse(contacts.isShowing());
    }
}
