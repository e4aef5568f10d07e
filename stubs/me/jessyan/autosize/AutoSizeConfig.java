// Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize), which the registry doesn't
// serve. Holds what the conversions use: the screen size (the system's, unless the app sets it)
// and whether text ignores the system font scale. With InitProvider in the manifest and the
// meta-data "design_width_in_dp" (or "design_height_in_dp") on the application, init() also adapts
// each activity as it is created and started: CancelAdapt ones keep the system density, CustomAdapt
// ones use their own size, the others the design size.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;

public class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final DisplayMetrics systemMetrics = new DisplayMetrics();
    private int screenWidth;
    private int screenHeight;
    private boolean excludeFontScale;
    private int designWidthInDp;
    private int designHeightInDp;

    private AutoSizeConfig() {
        systemMetrics.setTo(Resources.getSystem().getDisplayMetrics());
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        return this;
    }

    public AutoSizeConfig setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    /** The density the system gave, before any conversion. */
    DisplayMetrics getSystemMetrics() {
        return systemMetrics;
    }

    void init(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                designWidthInDp = info.metaData.getInt("design_width_in_dp");
                designHeightInDp = info.metaData.getInt("design_height_in_dp");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                adapt(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                adapt(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void adapt(Activity activity) {
        if (activity instanceof CancelAdapt) {
            AutoSize.cancelAdapt(activity);
        } else if (activity instanceof CustomAdapt) {
            CustomAdapt custom = (CustomAdapt) activity;
            AutoSize.autoConvertDensity(activity, custom.getSizeInDp(), custom.isBaseOnWidth());
        } else if (designWidthInDp > 0) {
            AutoSize.autoConvertDensity(activity, designWidthInDp, true);
        } else if (designHeightInDp > 0) {
            AutoSize.autoConvertDensity(activity, designHeightInDp, false);
        }
    }
}
