/*
 * Checks three play-limit strategies through their shared calls. reset sets the limit, consume
 * reports how many milliseconds of one song were played, and isEnd says whether the limit has been
 * reached. Each strategy is reset before its first consume.
 */
package com.lorvevia.ergedd.helper;

import android.content.Context;

import com.lorvevia.ergedd.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The limits as the audio service applies them: it reports each song it leaves (0 ms for a skip)
 * and stops once isEnd is true.
 */
@RunWith(AppTestRunner.class)
public class AudioLimitTest {
    private final Context context = AppRunner.app();

    @Test
    public void theSongCountEndsAfterThatManySongsPlayedThroughAndSkipsDoNotCount() {
        IPlayControllStrategy strategy = new AudioCountControllStrategy();
        strategy.reset(context, 2);
        // A 0 ms report is a skip. After the skip and one played song, only one of the two allowed
        // songs counts, so isEnd is still false.
        strategy.consume(context, 0);
        strategy.consume(context, 180000);
        assertFalse(strategy.isEnd(context));
        strategy.consume(context, 200000);
        assertTrue(strategy.isEnd(context));
    }

    @Test
    public void theTimeLimitEndsOnceTheSongsTookItsTime() {
        IPlayControllStrategy strategy = new AudioTimeControllStrategy();
        strategy.reset(context, 600000);
        // 599999 ms is one short of the 600000 ms limit. The extra 1 ms reaches the limit exactly,
        // so reaching it ends play, not only passing it.
        strategy.consume(context, 599999);
        assertFalse(strategy.isEnd(context));
        strategy.consume(context, 1);
        assertTrue(strategy.isEnd(context));

        IPlayControllStrategy noLimit = new NoLimitControllStrategy();
        // The no-limit strategy disregards its reset value: an hour of play against a limit of
        // 1000 still does not end.
        noLimit.reset(context, 1000);
        noLimit.consume(context, 3600000);
        assertFalse(noLimit.isEnd(context));
    }
}
