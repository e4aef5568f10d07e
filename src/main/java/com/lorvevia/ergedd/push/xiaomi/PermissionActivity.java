/*
 * Requests the runtime permissions named in the intent's "permissions" string array, then
 * registers with MiPushClient and closes. On API 23 and up, onCreate asks for the whole array as
 * soon as it finds one not yet granted, then waits for onRequestPermissionsResult. That callback
 * registers only if at least one permission was granted. When all are already held, or below API
 * 23, registration happens at once, and both paths end in finish().
 */
package com.lorvevia.ergedd.push.xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * activity used to request the permissions passed in the intent, then register for push again
 * 用于申请一些权限
 */

public class PermissionActivity extends Activity {
    /**
     * Checked in onRequestPermissionsResult, so results for any other request code are ignored and
     * the activity stays open.
     */
    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent in = getIntent();
            String[] permissions = in.getStringArrayExtra("permissions");
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, PERMISSION_REQUEST);
                    return;
                }
            }
        }
        //重新去注册
        MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST ) {
            // Any single granted entry sets this flag. An empty result array, as on a cancelled
            // request, leaves it false.
            boolean granted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            if (granted) {
                Log.w(PermissionActivity.class.getSimpleName(),"Permissions granted:");
                //重新去注册
                MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
            finish();
        }
    }
}
