/*
 * Makes room for a translucent status bar by adding its height, as reported by ImmersionBar, to a
 * view's height or top margin, and then reapplies the layout params. Each call adds the height
 * again, so a view must be adjusted only once.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;

public class ViewUtils {
    public static void increaseViewHeightByStatusBarHeight(Activity activity, View view){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // With no params yet, new MATCH_PARENT by WRAP_CONTENT margin params are created; existing
        // params must be MarginLayoutParams or the cast below throws.
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((ViewGroup.MarginLayoutParams) params).height += ImmersionBar.getStatusBarHeight(activity);
        // Example: a height of 144 px plus a 72 px status bar becomes 216 px; setLayoutParams
        // triggers a new layout pass.
        view.setLayoutParams(params);
    }

    public static void increaseViewMarginByStatusBarHeight(Activity activity, View view){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((ViewGroup.MarginLayoutParams) params).topMargin += ImmersionBar.getStatusBarHeight(activity);
        view.setLayoutParams(params);
    }
}
