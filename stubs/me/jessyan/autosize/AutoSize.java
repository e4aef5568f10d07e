// Stand-in for AndroidAutoSize's AutoSize (me.jessyan.autosize), which the registry doesn't serve.
// Written from the app's calls: autoConvertDensity sets the density of an activity and of the app
// so that the screen's width (or height) is sizeInDp dp wide; cancelAdapt puts the system density
// back.
package me.jessyan.autosize;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AutoSize {

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeCompat.autoConvertDensity(activity.getResources(), sizeInDp, isBaseOnWidth);
        AutoSizeCompat.autoConvertDensity(activity.getApplicationContext().getResources(), sizeInDp, isBaseOnWidth);
    }

    public static void cancelAdapt(Activity activity) {
        DisplayMetrics system = AutoSizeConfig.getInstance().getSystemMetrics();
        restore(activity.getResources().getDisplayMetrics(), system);
        restore(activity.getApplicationContext().getResources().getDisplayMetrics(), system);
    }

    private static void restore(DisplayMetrics metrics, DisplayMetrics system) {
        metrics.density = system.density;
        metrics.densityDpi = system.densityDpi;
        metrics.scaledDensity = system.scaledDensity;
    }
}
