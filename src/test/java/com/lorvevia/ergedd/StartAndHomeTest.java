/*
 * Drives the app through AppRunner from its launcher, links, a push receiver and a connectivity
 * broadcast, and checks which activity is reached and what it shows. Each test makes its own
 * AppRunner: launch, open and follow return the activity reached, and AppRunner.idle runs posted
 * main-thread work, so a tap that posts work is followed by one of these before anything is read.
 * Dialogs are found through Robolectric's ShadowDialog, and the points where a dialog or fragment
 * is read depend on that idling having happened first.
 */
package com.lorvevia.ergedd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.push.MiPushMessageReceiver;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.QueryActivity;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.ergedd.ui.phone.splash.activity.SplashActivity;
import com.lorvevia.ergedd.util.permission.PermissionManager2;
import com.lorvevia.ergedd.view.PermissitonIconConfirmTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app, its portrait home, and the ways into it: links, push messages and
 * network changes; on the replacement server's data.
 */
@RunWith(AppTestRunner.class)
public class StartAndHomeTest {

    @Test
    public void theSplashOpensTheHomeChosenLastOrTheRestScreenInSleepMode() {
        AppRunner runner = new AppRunner();
        // With default preferences the splash hands over to the portrait home.
        assertTrue(runner.launch() instanceof MainActivity);

        Preferences preferences = Preferences.getPreferences(AppRunner.app());
        // The landscape setting makes the same launch end in the landscape home, checked by class
        // name.
        preferences.saveLandscapeEnable(true);
        assertEquals("com.brironix.ergedd.ui.land.view.LandMainActivity", runner.launch().getClass().getName());

        // Bedtime all day long.
        preferences.setSleepControl(true);
        // Sleep begins 0 ms after midnight and getting up is 86,399,999 ms, one millisecond before
        // 24 hours, so every time of day falls in the sleep window.
        preferences.setSleepTime(0);
        preferences.setGetUpTime(24 * 3600000L - 1);
        Activity rest = runner.launch();
        assertTrue(rest instanceof RestActivity);
        // The rest screen must show the sleep hint string.
        assertEquals(AppRunner.app().getString(R.string.rest_hint_sleep), ((TextView) rest.findViewById(R.id.rest_hint)).getText().toString());
    }

    @Test
    public void aFirstStartAsksForTheAgreementAndThePermissionsBeforeTheHome() {
        AppRunner runner = new AppRunner();
        // The first start shows the agreement dialog, and its left button refuses, finishing the
        // splash.
        Activity refused = runner.start(AppRunner.launchIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_btn).performClick();
        assertTrue(refused.isFinishing());

        Activity splash = runner.start(AppRunner.launchIntent());
        // The right button accepts, which leads to the permission reasons instead of the home.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn).performClick();
        // Without the permissions' answer the splash stays.
        assertTrue(runner.follow(splash, 3) instanceof SplashActivity);
        // Shown dialogs stay in ShadowDialog's list, so the last one still showing is taken.
        Dialog reasons = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PermissitonIconConfirmTipsDialog && dialog.isShowing()) {
                reasons = dialog;
            }
        }
        reasons.findViewById(R.id.btn_confirm).performClick();
        // Idling lets the confirm tap add the request fragment before it is looked up.
        AppRunner.idle(100);
        // The system asks, and the user allows.
        PermissionManager2.RequestFragment request = (PermissionManager2.RequestFragment)
                splash.getFragmentManager().findFragmentByTag("permission_request");
        // The asked permissions are granted to the application, then the fragment's callback is
        // called with request code 1002 and an all-zero result array, zero being
        // PackageManager.PERMISSION_GRANTED.
        String[] asked = request.getArguments().getStringArray("permission_request");
        shadowOf(AppRunner.app()).grantPermissions(asked);
        request.onRequestPermissionsResult(1002, asked, new int[asked.length]);
        assertTrue(runner.follow(splash, 10) instanceof MainActivity);
        // Allowed, the splash bound the device: the server's profile of it is kept.
        assertTrue(Device.getCurrent().getServer_time() > 0);
    }

    @Test
    public void theHomeShowsTheVideoAudioAndMineTabs() {
        Activity home = new AppRunner().launch();
        assertTrue(AppRunner.describe(home).contains("\"英语\""));

        home.findViewById(R.id.btn_phone_main_audio).performClick();
        // Following lets the tab switch settle, after which the audio tab's label is shown and the
        // video tab's is not.
        new AppRunner().follow(home, 3);
        String audio = AppRunner.describe(home);
        assertTrue(audio.contains("\"故事\""));
        assertFalse(audio.contains("\"英语\""));

        home.findViewById(R.id.btn_phone_main_profile).performClick();
        new AppRunner().follow(home, 2);
        assertTrue(AppRunner.describe(home).contains("\"专辑\""));
    }

    @Test
    public void theHeadIconAsksTheBabysGenderAndBirthday() {
        AppRunner runner = new AppRunner();
        Activity home = runner.launch();
        home.findViewById(R.id.btn_phone_main_audio).performClick();
        // The head icon in the audio tab's header opens QueryActivity.
        home.findViewById(R.id.ll_left).performClick();
        Activity query = runner.follow(home, 2);
        assertTrue(query instanceof QueryActivity);

        // The newest dialog asks the gender; choosing boy and confirming brings a second dialog
        // whose confirm, left unchanged, ends the query.
        Dialog gender = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.gender_boy_img).performClick();
        gender.findViewById(R.id.babyinfo_confirm_btn).performClick();
        AppRunner.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.babyinfo_confirm_btn).performClick();
        AppRunner.idle(100);
        assertTrue(query.isFinishing());
        // The boy choice is stored as gender 3, and the birthday ends up above zero.
        assertEquals(3, Device.getCurrent().getGender());
        assertTrue(Device.getCurrent().getBirthday() > 0);
    }

    @Test
    public void aLinkOpensItsScreenThroughTheRouter() {
        Activity reached = new AppRunner().open("ergedd://home/mine");
        assertTrue(reached instanceof MainActivity);
        assertEquals(R.id.btn_phone_main_profile, ((RadioGroup) reached.findViewById(R.id.rgroup_main_phone_tab)).getCheckedRadioButtonId());
    }

    @Test
    public void aPushMessageOpensItsTarget() {
        AppRunner runner = new AppRunner();
        // The push content is JSON carrying a link; following from null picks up whatever activity
        // that starts.
        new MiPushMessageReceiver().onReceive(AppRunner.app(),
                new Intent().putExtra(MiPushMessageReceiver.EXTRA_CONTENT, "{\"scheme\":\"ergedd://home/audio\"}"));
        Activity reached = runner.follow(null, 10);
        assertTrue(reached instanceof MainActivity);
        assertEquals(R.id.btn_phone_main_audio, ((RadioGroup) reached.findViewById(R.id.rgroup_main_phone_tab)).getCheckedRadioButtonId());
    }

    @Test
    public void wiFiComingBackResumesTheDownloadThatWaitedForIt() throws Exception {
        // On mobile data with "Wi-Fi only" on, a queued download waits.
        File folder = AppRunner.app().getDir("downloads", Context.MODE_PRIVATE);
        // The URL is built on the backend address kept in the ergedd.server property.
        DownloadTask task = new DownloadTask(folder.getPath(), "201.avi", System.getProperty("ergedd.server") + "media/video/201.avi", null);
        DownloadQueue.getInstance().add(task);
        // No current task means the added one waits, as the test device starts on mobile data.
        assertNull(DownloadQueue.getInstance().getCurrentTask());

        AppRunner.onWifi();
        // Switching to Wi-Fi alone changes nothing until the connectivity broadcast reaches the
        // app.
        AppRunner.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.idle(100);
        assertSame(task, DownloadQueue.getInstance().getCurrentTask());
        // Polls up to 100 times with 100 ms of idling each, about ten seconds, until the queue has
        // no current task.
        for (int i = 0; i < 100 && DownloadQueue.getInstance().getCurrentTask() != null; i++) {
            AppRunner.idle(100);
        }
        // A non-empty file shows that bytes arrived from the server.
        assertTrue(new File(folder, "201.avi").length() > 0);
    }
}
