/*
 * Shows a centered exit-confirmation dialog whose image either opens another app through a URL
 * scheme or sends the user to a market page for that package. The constructor inflates the layout,
 * builds the AlertDialog and keeps its window and layout params so show() can size them on each
 * call. The scheme is checked again before every show, so the small badge icon and the image's
 * click action follow whether a handler is installed. The left button calls the listener's
 * exitApp, the right one only closes, and every handled click is tracked and then dismisses the
 * dialog.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;

import java.util.List;

public class ExitDiversionDialog implements View.OnClickListener {
    private Context context;
    private AlertDialog dialog;
    private final Window dialogWindow;
    private final WindowManager.LayoutParams lp;
    private final ImageView ivSmallIcon;
    private final ImageView ivIcon;
    /**
     * Set once at construction; a later screen-size change is not picked up.
     */
    private final int width;
    /**
     * Read by onClick to choose between launching the scheme and opening the market page.
     */
    private boolean installApp;

    public ExitDiversionDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_diversion_layout, null);
        dialog = new AlertDialog.Builder(context, R.style.BDAlertDialog).setView(view).create();
        dialogWindow = dialog.getWindow();
        lp = dialogWindow.getAttributes();
        ivIcon = view.findViewById(R.id.iv_icon);
        ivSmallIcon = view.findViewById(R.id.iv_small_icon);
        ivIcon.setOnClickListener(this);
        view.findViewById(R.id.tv_left_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_right_btn).setOnClickListener(this);
        // Width is the screen width minus 100dp. For example, on a 1080px-wide screen where 100dp
        // is 300px, this gives 780px.
        width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(100);
        installApp = checkUrlScheme(context);
        ivSmallIcon.setImageResource(installApp ? R.drawable.icon_click_launch : R.drawable.icon_click_download);
    }

    public void show() {
        // Rechecked because the other app may have been installed or removed while the dialog was
        // hidden.
        installApp = checkUrlScheme(context);
        ivSmallIcon.setImageResource(installApp ? R.drawable.icon_click_launch : R.drawable.icon_click_download);
        if (dialog != null) {
            dialog.show();
            // Gravity, width and the transparent background are applied after dialog.show() on
            // every call, using the params object held since construction.
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = width;
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }

    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * After this, dialog is null, so show() and dismiss() skip the dialog, though show() still
     * updates the icon.
     */
    public void onDestroy() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private OnExitDialogClickListener listener;

    public void setListener(OnExitDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // exitApp runs before tracking and dismissing. Without a listener, this button only
            // closes the dialog.
            case R.id.tv_left_btn: {
                if (listener != null) {
                    listener.exitApp();
                }
                TrackUtil.trackEvent("exitdialog", "exit.click");
                dismiss();
                break;
            }
            case R.id.tv_right_btn: {
                TrackUtil.trackEvent("exitdialog", "noexit.click");
                dismiss();
                break;
            }
            case R.id.iv_icon: {
                // Uses the result of the last check in show() or the constructor, not one made at
                // click time.
                if (installApp) {
                    startScheme(context);
                } else {
                    Utility.gotoMarket(context, Constants.QQTUSEHUA_PACKAGE_NAME);
                }
                TrackUtil.trackEvent("exitdialog", "content.click");
                dismiss();
                break;
            }
        }
    }

    /**
     * Returns true when at least one activity resolves a VIEW intent for the scheme URI.
     */
    public static boolean checkUrlScheme(Context context) {
        Uri uri = Uri.parse(Constants.QQTUSEHUA_SCHEME);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        return !resolveInfos.isEmpty();
    }

    public static void startScheme(Context context) {
        Uri uri = Uri.parse(Constants.QQTUSEHUA_SCHEME);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Launch failures are only printed, so the caller still tracks the click and dismisses.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnExitDialogClickListener {
        void exitApp();
    }
}
