/*
 * Exercises Utility's sleep-mode and rest-limit checks against stored preferences and the
 * Robolectric clock. The sleep test builds a bedtime and wake-up window around the current minute
 * of the day; the rest test resets RestUtil, then moves the shadow clock forward past or short of
 * the chosen rest time.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sleep mode and the rest limit, as the splash and the player check them before playing.
 */
@RunWith(AppTestRunner.class)
public class ParentsTimeRulesTest {
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    private final Preferences preferences = Preferences.getPreferences(AppRunner.app());

    @Test
    public void sleepModeAppliesOnlyWhenOnAndBetweenBedtimeAndWakeUp() {
        Calendar now = Calendar.getInstance();
        // Milliseconds since midnight, to the minute: 14:30 gives 14 * 3600000 + 30 * 60000 =
        // 52200000.
        long time = now.get(Calendar.HOUR_OF_DAY) * HOUR + now.get(Calendar.MINUTE) * 60000L;
        // Adding DAY before the modulo keeps the value non-negative near midnight: time 1800000
        // gives (1800000 - 3600000 + 86400000) % 86400000 = 84600000, which is 23:30.
        preferences.setSleepTime((time - HOUR + DAY) % DAY);
        preferences.setGetUpTime((time + HOUR) % DAY);
        assertFalse(Utility.isSleepMode(AppRunner.app()));
        assertTrue(Utility.isSleepModeCheckNeeded(AppRunner.app()));

        preferences.setSleepControl(true);
        assertTrue(Utility.isSleepMode(AppRunner.app()));

        // A window starting an hour from now leaves the current time outside it, so no check is
        // needed.
        preferences.setSleepTime((time + HOUR) % DAY);
        preferences.setGetUpTime((time + 2 * HOUR) % DAY);
        assertFalse(Utility.isSleepModeCheckNeeded(AppRunner.app()));
    }

    @Test
    public void theRestLimitIsReachedAfterTheChosenTimeOfUseAndStartsAgainOnReset() {
        RestUtil.getInstance().reset();
        ShadowSystemClock.advanceBy(Duration.ofHours(3));
        // With no rest time chosen yet, even three hours of use stays under the limit.
        assertFalse(Utility.isRestTimeOverLimit());

        preferences.setRestTime(15 * 60000L);
        assertTrue(Utility.isRestTimeOverLimit());
        RestUtil.getInstance().reset();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(14));
        // Fourteen minutes after the reset is still one minute short of the 15-minute limit.
        assertFalse(Utility.isRestTimeOverLimit());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertTrue(Utility.isRestTimeOverLimit());
    }
}
