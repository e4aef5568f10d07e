/*
 * Checks what the app uploads by reading the records the server kept for each endpoint through
 * Steps.records, comparing counts before and after each action. One test stores play reports and
 * counted events locally. It then runs MainActivity's private stopApp by reflection while the
 * audio service is faked as running, and expects both batches sent and the local stores emptied.
 * Another test adds play reports and expects a duration event in the statistics log, but none
 * while offline. The last test signs in, asks for the A/B host, and checks the stored host and the
 * group report.
 */
package com.lorvevia.ergedd.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.abtest.ABTestingManager;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;
import java.util.Collections;

import static com.lorvevia.ergedd.settings.Steps.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app reports: play records and counted events on exit, usage statistics, the A/B host
 * (jobs 42, 47 and 48 of the survey).
 */
@RunWith(AppTestRunner.class)
public class ReportsTest {
    private final AppRunner runner = new AppRunner();
    private final Preferences preferences = Preferences.getPreferences(AppRunner.app());

    /** A play record as the player leaves it when a video ends. */
    private static PlayReport played(String videoId, long start, long end) {
        PlayReport report = new PlayReport();
        report.setVideo_id(videoId);
        report.setStart_time(start);
        report.setEnd_time(end);
        report.setEnd_position((end - start) * 1000);
        report.setDuration(180000);
        return report;
    }

    /**
     * The newest record the server kept for the endpoint.
     */
    private static JsonObject last(String endpoint) {
        JsonArray all = records(endpoint).getAsJsonArray();
        return all.get(all.size() - 1).getAsJsonObject();
    }

    @Test
    public void leavingTheAppSendsThePlayRecordsAndCountedEventsFirst() throws Exception {
        Activity home = runner.launch();
        // In seconds, to match the times that played expects.
        long now = System.currentTimeMillis() / 1000;
        preferences.addPlayReport(played("201", now - 300, now - 240));
        preferences.addPlayReport(played("202", now - 240, now - 120));
        // Ended before it started: kept out of the upload.
        preferences.addPlayReport(played("203", now - 100, now - 110));
        LocalTrackUtil.trackEvent("download", "video", "click");
        LocalTrackUtil.trackEvent("download", "video", "click");
        LocalTrackUtil.trackEvent("download", "audio", "click");
        // Counted before leaving, so waitFor can tell when new uploads arrive.
        int played = records("videos/play_records").getAsJsonArray().size();
        int counted = records("stat/batch_log").getAsJsonArray().size();

        // The audio service that the home started runs on, so once the reports are sent the
        // process stays (System.exit would end the test run).
        ActivityManager.RunningServiceInfo audio = new ActivityManager.RunningServiceInfo();
        audio.service = new ComponentName(AppRunner.app(), "com.lorvevia.ergedd.service.AudioPlayerService");
        // The shadow lists only the fake audio service as running, which isAudioServiceRunning
        // then finds.
        shadowOf((ActivityManager) AppRunner.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(audio));
        assertTrue(Utility.isAudioServiceRunning());
        // What the second back press runs.
        Method stopApp = MainActivity.class.getDeclaredMethod("stopApp");
        stopApp.setAccessible(true);
        stopApp.invoke(home);

        assertTrue(home.isFinishing());
        assertTrue(Steps.waitFor(() -> records("videos/play_records").getAsJsonArray().size() > played
                && records("stat/batch_log").getAsJsonArray().size() > counted, 5));
        // The records field holds a JSON string, parsed again here. It contains only 201 and 202,
        // in the order they were added.
        JsonArray sent = JsonParser.parseString(last("videos/play_records").get("records").getAsString()).getAsJsonArray();
        assertEquals(2, sent.size());
        assertEquals("201", sent.get(0).getAsJsonObject().get("video_id").getAsString());
        assertEquals("202", sent.get(1).getAsJsonObject().get("video_id").getAsString());
        JsonObject events = JsonParser.parseString(last("stat/batch_log").get("records").getAsString()).getAsJsonObject();
        // Events are counted under category, action and label joined with dots: two video clicks
        // and one audio click.
        assertEquals(2, events.get("download.video.click").getAsInt());
        assertEquals(1, events.get("download.audio.click").getAsInt());
        // After the upload, both local stores are emptied.
        assertTrue(Steps.waitFor(() -> preferences.getPlayReport().isEmpty() && preferences.getEvents().isEmpty(), 3));
    }

    @Test
    public void aWatchedVideosTimeReachesTheStatisticsServerWithTheDeviceUnlessOffline() {
        runner.launch();
        long now = System.currentTimeMillis() / 1000;
        int before = records("log").getAsJsonArray().size();
        // 75 s played on a 180000 ms video, so the event below begins v=75, tv=204 and tt=180,
        // which is 180000 / 1000.
        preferences.addPlayReport(played("204", now - 75, now));
        assertTrue(Steps.waitFor(() -> records("log").getAsJsonArray().size() > before, 5));
        JsonObject event = last("log");
        assertEquals("vi", event.get("p").getAsString());
        assertEquals("duration", event.get("k").getAsString());
        assertTrue(event.get("e").getAsString(), event.get("e").getAsString().startsWith("v=75&tv=204&tt=180"));
        assertEquals(DeviceUtils.getDeviceId(AppRunner.app()), event.get("d").getAsString());

        // Offline, an event is dropped rather than kept.
        shadowOf((ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int online = records("log").getAsJsonArray().size();
        preferences.addPlayReport(played("205", now - 30, now));
        // After a second of idling, the log count is unchanged, so the event was not sent or
        // queued.
        AppRunner.idle(1000);
        assertEquals(online, records("log").getAsJsonArray().size());
    }

    @Test
    public void theAbHostFollowsTheUsersGroupAndGroupBIsReported() {
        // At the start nobody is signed in: the plain group's host.
        runner.launch();
        // Before sign-in, the stored host equals the server root.
        assertEquals(System.getProperty("ergedd.server"), abHost());

        Steps.signIn();
        int before = records("log").getAsJsonArray().size();
        ABTestingManager.getInstance().getABHostTest(AppRunner.app());
        // After sign-in, the host becomes the server's api/v1/ path.
        assertTrue(Steps.waitFor(() -> (System.getProperty("ergedd.server") + "api/v1/").equals(abHost()), 5));
        assertTrue(Steps.waitFor(() -> records("log").getAsJsonArray().size() > before, 5));
        boolean reported = false;
        for (JsonElement event : records("log").getAsJsonArray()) {
            JsonObject e = event.getAsJsonObject();
            // Scans every log event for one with p equal to "ab" and e equal to "v=host-1".
            reported |= new JsonPrimitive("ab").equals(e.get("p")) && new JsonPrimitive("v=host-1").equals(e.get("e"));
        }
        assertTrue(reported);
        assertFalse(abHost().isEmpty());
    }

    /** The host the A/B test gave, as the app stored it. */
    private static String abHost() {
        // Reads key_ab_host directly from the ergedd_preferences file, with an empty default when
        // it is unset.
        return AppRunner.app().getSharedPreferences("ergedd_preferences", Context.MODE_PRIVATE).getString("key_ab_host", "");
    }
}
