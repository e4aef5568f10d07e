package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.lorvevia.ergedd.BabySongApplicationProxy;

/**
 * Screen sizes and dp conversion. Values are pixels, rounded to the nearest one.
 */
public class ScreenUtils {

    /**
     * dp to px with the app's display density, e.g. 90 dp at density 3 gives 270.
     */
    public static int dp2px(float dp) {
        return dp2px(BabySongApplicationProxy.getApplication(), dp);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The width of the app's display.
     */
    public static int getScreenWidth() {
        return getWidth(BabySongApplicationProxy.getApplication());
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width and height of the whole display, including system bars: {width, height}.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
