/*
 * Carries one buffering percentage for the audio player as a public field.
 */
package com.lorvevia.ergedd.event;

public class AudioPlayCacheEvent {
    public int cachePercentage;

    public AudioPlayCacheEvent(int cachePercentage) {
        this.cachePercentage = cachePercentage;
    }
}
