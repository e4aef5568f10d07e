/*
 * Checks values kept in the app's Preferences: the ad limit that ADUtil derives from the play
 * count and the reward-video start time, and the play reports with their summed watching time.
 */
package com.lorvevia.ergedd;

import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.util.ADUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class PreferencesTest {

    @Test
    public void adsWaitForElevenPlaysAndTwentyMinutesAfterARewardVideo() {
        Preferences preferences = Preferences.getPreferences(AppRunner.app());
        // Ten plays stay under the limit and eleven reach it.
        preferences.setLocalVideoPlayCount(10);
        assertFalse(ADUtil.isReachLimit());

        preferences.setLocalVideoPlayCount(11);
        assertTrue(ADUtil.isReachLimit());

        // A reward video started now lifts the limit again while the count stays at eleven.
        preferences.saveRewardAdStartTime(System.currentTimeMillis());
        assertFalse(ADUtil.isReachLimit());
    }

    @Test
    public void playReportsWaitForTheExitUploadAndTheirTimeCountsForTodaysVideoTask() {
        Preferences preferences = Preferences.getPreferences(AppRunner.app());
        // Reports hold seconds, so the clock's milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // This report lasts 1900 - 1840 = 60 seconds and the next 1800, which gives the 1860
        // checked below.
        preferences.addPlayReport(report("1", now - 1900, now - 1840));
        preferences.addPlayReport(report("2", now - 1800, now));

        assertEquals(2, preferences.getPlayReport().size());
        assertEquals("2", preferences.getPlayReport().get(1).getVideo_id());
        assertEquals(1860, preferences.getVideoDuration());

        // Clearing empties the list but the duration stays at 1860, so it is kept apart from the
        // reports.
        preferences.clearPlayReport();
        assertTrue(preferences.getPlayReport().isEmpty());
        assertEquals(1860, preferences.getVideoDuration());
    }

    private static PlayReport report(String videoId, long start, long end) {
        PlayReport report = new PlayReport();
        report.setVideo_id(videoId);
        report.setStart_time(start);
        report.setEnd_time(end);
        return report;
    }
}
