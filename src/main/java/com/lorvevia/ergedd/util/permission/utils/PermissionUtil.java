/*
 * Static helpers that check, filter and request runtime permissions, treating every permission as
 * granted below Android 6.0.
 */
package com.lorvevia.ergedd.util.permission.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorvevia.ergedd.Preferences;

import java.util.ArrayList;

public class PermissionUtil{
    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] deniedPermissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android 6.0 nothing is requested, so no permission result callback follows.
            activity.requestPermissions(deniedPermissions, requestCode);
        }
    }

    /**
     * Collects the permissions that are not granted and whose boolean preference, keyed by the
     * permission name, is false; for example, with CAMERA ungranted and unflagged it returns an
     * array holding only CAMERA. It returns null, not an empty array, when none qualify and on any
     * version below Android 6.0.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedList = new ArrayList<>();
            for (String p : permissions) {
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED && !Preferences.getPreferences(context).getBooleanByKey(p)) {
                    deniedList.add(p);
                }
            }

            if (deniedList.size() > 0) {
                String[] deniedPermissions = new String[deniedList.size()];
                return deniedList.toArray(deniedPermissions);
            }
        }

        return null;
    }
}
