/*
 * Asks the server whether a newer app version exists and leads the user to update.
 * requestIsUpdateAPP skips the check for one build channel and in English mode; otherwise it calls
 * the API asynchronously. On success it passes the upgrade flag, version and URL to updateAPP, and
 * on failure it logs a tracking event. updateAPP compares the server version with the installed
 * versionCode and chooses a download dialog when a URL is given, or a store dialog when it is
 * empty. isTap marks a check the user started, which allows a dialog without a forced upgrade and
 * a toast when the app is already current.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.data.Upgrade;
import com.lorvevia.ergedd.view.UpgradeDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.brironix.ergedd.api.Api;

public class UpgradeUtility {

    public static void requestIsUpdateAPP(final Activity activity,final boolean isTap,final String type) {
        String channel = ChannelUtil.getChannel();
        if("googleplay".equals(channel) || BabySongApplicationProxy.isEnglish()){
            return;
        }
        // The request is queued, so the callbacks run after this method has returned; the activity
        // is captured and used later.
        Api.old().requestIsUpdateAPP().enqueue(new RecordListener<Upgrade>() {
            @Override
            protected void onApiSuccess(Upgrade response) {

                boolean isNeedUpgrade = response.isUpgrade();
                String upgradeUrl = response.getUpgrade_url();
                long upgradeVersion = response.getUpgrade_version();
                updateAPP(activity, isNeedUpgrade, upgradeVersion, upgradeUrl,isTap,type);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                if (error != null) {
                    // Failures are only tracked, with no message to the user, even when the check
                    // was tapped.
                    TrackUtil.trackEvent("update", "fail", error.getMessage(), error.getCode());
                }
            }
        });
    }

    public static void updateAPP(Activity activity, boolean isNeedUpgrade, long upgradeVersion, String upgradeUrl,
                                 boolean isTap,String type) {
        // Example: server version 120 and installed 118, with isNeedUpgrade false, shows nothing
        // unless isTap is true; server version 118 with isTap true shows the "already latest"
        // toast.
        if (upgradeVersion > getAppVersionCode(activity)) {
            if (isNeedUpgrade || isTap) {
                if (TextUtils.isEmpty(upgradeUrl)) {
                    showUpdateAPPByMarketDialog(activity, type);
                } else {
                    showUpdateDialog(activity, upgradeUrl, type);
                }
            }
        } else if (isTap) {
            ToastUtils.show(activity,"已经是最新版了",Toast.LENGTH_SHORT);
        }
    }

    private static long getAppVersionCode(Activity activity) {
        try {
            // The int versionCode is widened to long so it can be compared with the server value.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 makes any positive server version count as newer.
            return 0L;
        }
    }

    private static void showUpdateDialog(Activity activity, String upgradeUrl, String type) {
        UpgradeDialog upgradeDialog = new UpgradeDialog(activity);
        // type becomes the dialog's message text.
        upgradeDialog.setMessage(type);
        upgradeDialog.setOkClickListener((view) -> {
            // Confirming downloads and installs the APK from upgradeUrl, passing an empty third
            // argument.
            checkIsAndroidO(activity, upgradeUrl);
        });
        upgradeDialog.show();
    }

    private static void checkIsAndroidO(Activity activity, String upgradeUrl) {
        Utility.downloadAndInstallApk(activity, upgradeUrl,"");
    }

    public static void showUpdateAPPByMarketDialog(Activity activity,String content) {
        // The content becomes the message; a null cancel message is passed to the dialog builder.
        new ZZOkCancelDialog.Build().setTitle("更新提示")
                .setMessage(content)
                .setLayoutId(R.layout.dialog_content)
                .setOkListener(v -> {
                    try {
                        // A market: URI opens the store app's detail page for a fixed package; if
                        // no app can handle it, the exception is printed and nothing else happens.
                        Uri uri = Uri.parse("market://details?id=com.csdigit.kids.english.video");
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(marketIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setCancelMessage(null)
                .build(activity).show();
    }

}
