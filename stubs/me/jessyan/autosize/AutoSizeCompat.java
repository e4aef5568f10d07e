// Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan.autosize), which the registry doesn't
// serve. Written from the app's calls: the density conversion of AutoSize applied to one Resources
// (the app calls it from getResources(), so it must not ask an activity for its resources).
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoSizeCompat {

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        DisplayMetrics system = config.getSystemMetrics();
        int screen = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        float density = screen / sizeInDp;
        float fontScale = config.isExcludeFontScale() ? 1f : system.scaledDensity / system.density;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
