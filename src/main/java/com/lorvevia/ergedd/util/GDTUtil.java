package com.lorvevia.ergedd.util;

/**
 * Helpers for the GDT (Tencent) ads.
 */
public class GDTUtil {

    /**
     * Records one show of a GDT banner ad in the app's statistics.
     */
    public static void show() {
        TrackUtil.trackEvent("gdt", "ad.show");
    }
}
