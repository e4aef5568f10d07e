// Stand-in for AndroidAutoSize's ScreenUtils (me.jessyan.autosize.utils), which the registry doesn't
// serve: the full size of the screen in pixels, {width, height}, system bars included.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }
}
