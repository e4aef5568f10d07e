package com.brironix.ergedd.util

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.view.WindowManager

object NotchHelper {
    /**
     * Lets the window draw into the display cutout (the notch) along the short edges of the
     * screen. The mode exists from Android P (API 28) on.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.P)
    fun shortEdges(activity: Activity) {
        val window = activity.window
        val params = window.attributes
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = params
    }
}
