/*
 * Holds player-wide values: three negative video-source codes, a mutable static flag that starts
 * true, and an empty source-only annotation.
 */
package com.lorvevia.ergedd.ui.phone.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayerHelper {

    public static final int LOCAL_VIDEO_SOURCE = -1;

    public static final int IQIYI_VIDEO_SOURCE = -2;

    public static final int CDN_VIDEO_SOURCE = -3;

    public static boolean isFirstPlayUseMobileNet = true;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoSource {

    }
}
