// Stand-in for ImmersionBar (com.gyf.immersionbar); the served ImmersionBar takes only androidx
// fragments, the app hands it support-library ones. Written from the app's calls: with(activity or
// fragment) collects the asked bar settings and init() applies them to the activity's window. The
// content is laid out under a (transparent by default) status bar unless fitsSystemWindows(true)
// keeps it below; colors are resource ids. Dark status bar icons need API 23 (before, the status
// bar color is darkened by the given alpha instead), dark navigation icons API 26.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private Integer navigationBarColor;
    private boolean statusBarDarkFont;
    private float statusBarAlpha;
    private boolean navigationBarDarkIcon;
    private boolean autoDarkMode;
    private boolean fitsSystemWindows;
    private BarHide barHide;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** A fragment's bars are its activity's. */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        statusBarColor = ContextCompat.getColor(activity, statusBarColorRes);
        return this;
    }

    public ImmersionBar navigationBarColor(int navigationBarColorRes) {
        navigationBarColor = ContextCompat.getColor(activity, navigationBarColorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** statusAlpha: how much the status bar color is darkened where dark icons aren't available. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        statusBarDarkFont = isDarkFont;
        statusBarAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar navigationBarDarkIcon(boolean isDarkIcon) {
        navigationBarDarkIcon = isDarkIcon;
        return this;
    }

    /** Dark icons on light bar colors, light icons on dark ones. */
    public ImmersionBar autoDarkModeEnable(boolean isEnable) {
        autoDarkMode = isEnable;
        return this;
    }

    /** The icon color for Flyme's own status bar API; no such system here, so nothing to apply. */
    public ImmersionBar flymeOSStatusBarFontColor(int flymeOSStatusBarFontColorRes) {
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        boolean darkStatus = autoDarkMode ? isLight(statusBarColor) : statusBarDarkFont;
        boolean darkNavigation = autoDarkMode && navigationBarColor != null ? isLight(navigationBarColor) : navigationBarDarkIcon;

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = statusBarColor;
        if (darkStatus && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            color = ColorUtils.blendARGB(color, Color.BLACK, statusBarAlpha);
        }
        window.setStatusBarColor(color);
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }

        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkStatus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (darkNavigation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else if (barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);

        ViewGroup content = window.findViewById(android.R.id.content);
        if (fitsSystemWindows && content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(true);
            root.requestApplyInsets();
        }
    }

    private static boolean isLight(int color) {
        return Color.alpha(color) > 0 && ColorUtils.calculateLuminance(color) > 0.5;
    }
}
