package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.os.Bundle;

import com.brironix.ergedd.ui.land.view.LandMainActivity;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.view.UserAgreementDialog;

/**
 * The launcher: the splash of BaseSplashActivity. On a first start it asks for the user agreement
 * over the permission request; it opens the home screen, the landscape one when that was chosen
 * last, once the agreement is given, the countdown (or the skip button) and the update check have
 * ended.
 */
public class SplashActivity extends BaseSplashActivity {
    private static final String KEY_USER_AGREEMENT = "key_user_agreement";
    private boolean isGoNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Preferences.getPreferences(this).getBooleanByKey(KEY_USER_AGREEMENT)) {
            UserAgreementDialog dialog = new UserAgreementDialog(this);
            dialog.setListener(new UserAgreementDialog.OnExitDialogClickListener() {
                @Override
                public void enterApp() {
                    goNextPage();
                }

                @Override
                public void exitApp() {
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onViewClicked() {
        // The skip button ends the countdown.
        canJumpImmediately = true;
        super.onViewClicked();
    }

    /**
     * Called by the timer, the skip button, the update check and the update dialog, so several
     * times; a forced update never sets isHasLoadUpdateInfo and keeps the splash.
     */
    @Override
    protected void goNextPage() {
        if (isGoNext || !canJumpImmediately || !isHasLoadUpdateInfo
                || !Preferences.getPreferences(this).getBooleanByKey(KEY_USER_AGREEMENT)) {
            return;
        }
        isGoNext = true;
        if (Preferences.getPreferences(this).getLandscapeEnable()) {
            LandMainActivity.start(this);
        } else {
            MainActivity.start(this);
        }
        finish();
    }
}
