package com.lorvevia.ergedd.helper;

import android.content.Context;

/**
 * A limit on how long songs play in a row, set from the timer panel and applied by the audio
 * service, which reports each song it leaves and stops playing once the limit is reached.
 */
public interface IPlayControllStrategy {
    /**
     * Starts the limit anew: a song count or milliseconds, as the strategy counts.
     */
    void reset(Context context, long limit);

    /**
     * Counts a song that was left after playTime milliseconds; 0 when it was skipped or replayed
     * rather than played through.
     */
    void consume(Context context, long playTime);

    /**
     * Whether the limit is reached, so playback stops.
     */
    boolean isEnd(Context context);
}
