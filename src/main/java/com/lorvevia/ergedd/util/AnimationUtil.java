package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.R;

public class AnimationUtil {

    /**
     * The frame animation (an animation-list) the player shows while a video loads.
     */
    public static int getAnimationId() {
        return R.drawable.util_video_loading;
    }
}
