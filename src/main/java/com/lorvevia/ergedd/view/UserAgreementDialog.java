/*
 * Shows a non-cancelable agreement dialog. Its text carries clickable spans built from the app
 * name and the user and privacy agreement strings. The constructor builds the dialog, wires both
 * buttons to onClick and prepares the text. show() then displays the dialog centered at a computed
 * width. The left button reports exitApp; the right one stores an acceptance flag and reports
 * enterApp, and both close the dialog. onDestroy drops the dialog, after which show and dismiss do
 * nothing.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.SpanUtils;
import com.lorvevia.ergedd.util.TrackUtil;

/**
 * 用于添加用户协议弹窗
 */
public class UserAgreementDialog implements View.OnClickListener {
    private OnExitDialogClickListener listener;
    private Context context;
    /**
     * Set to null by onDestroy, so show, dismiss and onDestroy each check it before use.
     */
    private AlertDialog dialog;
    private final Window dialogWindow;
    private final WindowManager.LayoutParams lp;
    private final TextView tvTips;
    private final int width;

    public UserAgreementDialog(Context context) {

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_agreement_layout, null);
        dialog = new AlertDialog.Builder(context, R.style.BDAlertDialog).setView(view).create();
        dialogWindow = dialog.getWindow();
        lp = dialogWindow.getAttributes();
        tvTips = (TextView) view.findViewById(R.id.tv_tips);

        view.findViewById(R.id.tv_left_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_right_btn).setOnClickListener(this);
        // Screen width less 90 dp, applied to the window in show(). For example, a 1080-pixel
        // screen where 90 dp is 270 px gives a dialog 810 px wide.
        width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(90.0F);

        String appName = DeviceUtils.getAppName(context);
        String xyyhfwxy = BabySongApplicationProxy.getApplication().getString(R.string.user_agreement);
        String yssm = BabySongApplicationProxy.getApplication().getString(R.string.privacy_agreement);
        String text = context.getString(R.string.user_agreement_des, appName, xyyhfwxy, yssm);
        // A transparent highlight keeps a tapped link span from drawing a colored background
        // behind its text.
        tvTips.setHighlightColor(context.getResources().getColor(R.color.transparent));
        tvTips.setText(SpanUtils.makeSpan(context, text, Constants.USER_AGREEMENT_URL, appName, xyyhfwxy, yssm));

        // LinkMovementMethod lets the clickable spans receive taps; without it the links in the
        // text stay inert.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        // The back key and outside touches no longer close the dialog, so only the two buttons end
        // it.
        dialog.setCancelable(false);
    }

    public void show() {

        try {
            if(dialog != null){
                dialog.show();
                // Gravity, width and the transparent background are set after show(), so the
                // window's own setup on showing does not replace them.
                dialogWindow.setGravity(Gravity.CENTER);
                lp.width = width;
                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        } catch (Exception e) {
            // Any exception from showing is only printed; the caller is not told that the dialog
            // failed to appear.
            e.printStackTrace();
        }
    }

    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public void onDestroy() {
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // After this the instance can no longer be shown, because show and dismiss skip a null
            // dialog.
            dialog = null;
        }
    }

    public void setListener(OnExitDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_btn:
                // Declining writes no preference; it only notifies the listener, tracks the event
                // and closes the dialog.
                if(listener != null)
                    listener.exitApp();
                TrackUtil.trackEvent("useragreement", "no.agree");
                dismiss();
                break;
            case R.id.tv_right_btn:
                // The acceptance flag is written before enterApp is called, so it is already
                // stored when the listener acts.
                Preferences.getPreferences(context).setBooleanByKey("key_user_agreement", true);
                if (listener != null)
                    listener.enterApp();
                TrackUtil.trackEvent("useragreement", "agree");
                dismiss();
                break;
        }
    }

    public interface OnExitDialogClickListener {
        void enterApp();//进入应用

        void exitApp();//退出应用
    }
}
