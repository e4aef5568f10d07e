/*
 * Non-cancelable dialog that explains why permissions are needed before asking for them. The
 * constructor sets the content view, stores the requested permission names, then binds and fills
 * the views. It shows one icon group per kind of permission requested and logs a tracking event
 * for the combination shown. Only the confirm button closes the dialog: it dismisses it and hands
 * the same permission array to PermissionManager2.
 */
package com.lorvevia.ergedd.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.permission.PermissionManager2;

public class PermissitonIconConfirmTipsDialog extends Dialog {

    /**
     * Kept from construction so that the icons and the later request use the same permissions; it
     * may be null.
     */
    String[] per;

    @BindView(R.id.dialog_message)
    TextView mDialogMessage;

    @BindView(R.id.dialog_content)
    TextView mDialogContent;

    @BindView(R.id.phone_icon)
    LinearLayout mPhone;

    @BindView(R.id.storage_icon)
    LinearLayout mStorage;

    @BindView(R.id.location_icon)
    LinearLayout mLocation;

    public PermissitonIconConfirmTipsDialog(Context context, String[] permissions) {
        super(context, R.style.ZZDialogDimEnabled);
        // This must run before setContentView, because Window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_per_icon_confirm);
        per = permissions;
        // initView binds against the content set just above, so this order must hold.
        initView();
    }

    public void initView() {
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TrackUtil.trackEvent("permission.pop", "up1.showsuccess");

        // The app name is passed as the format argument for both texts.
        mDialogMessage.setText(String.format(getContext().getResources().getString(R.string
                .permissiton_tips), getContext().getResources().getString(R.string
                .app_name)));
        mDialogContent.setText(String.format(getContext().getResources().getString(R.string
                .permission_dialog_content), getContext().getResources().getString(R.string
                .app_name)));

        // Icon groups are only ever switched on here, so duplicates, or both storage permissions,
        // simply show the storage group once.
        if (per != null && per.length > 0) {
            for (String item : per) {
                if (item.equals(Manifest.permission.READ_PHONE_STATE)) {
                    mPhone.setVisibility(View.VISIBLE);
                }
                if (item.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || item.equals
                        (Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    mStorage.setVisibility(View.VISIBLE);
                }
                if (item.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || item.equals
                        (Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mLocation.setVisibility(View.VISIBLE);
                }
            }
        }
        // This runs after the loop because it reads the visibilities the loop has set.
        statisticsPermissionDetail();
    }

    /**
     * Checks the combinations from largest to smallest, so at most one event fires. For example,
     * with phone and location visible but storage not, it logs up1.phone_location.showsuccee. With
     * no group visible nothing is logged.
     */
    public void statisticsPermissionDetail() {
        if (mPhone.getVisibility() == View.VISIBLE && mStorage.getVisibility() == View.VISIBLE &&
                mLocation.getVisibility() == View.VISIBLE) {
            TrackUtil.trackEvent("permission.pop", "up1.all.showsuccee");
        } else if (mPhone.getVisibility() == View.VISIBLE && mStorage.getVisibility() == View
                .VISIBLE) {
            TrackUtil.trackEvent("permission.pop", "up1.phone_storage.showsuccee");
        } else if (mPhone.getVisibility() == View.VISIBLE && mLocation.getVisibility() == View
                .VISIBLE) {
            TrackUtil.trackEvent("permission.pop", "up1.phone_location.showsuccee");
        } else if (mStorage.getVisibility() == View.VISIBLE && mLocation.getVisibility() == View
                .VISIBLE) {
            TrackUtil.trackEvent("permission.pop", "up1.location_storage.showsuccee");
        } else if (mPhone.getVisibility() == View.VISIBLE) {
            TrackUtil.trackEvent("permission.pop", "up1.phone.showsuccee");
        } else if (mStorage.getVisibility() == View.VISIBLE) {
            TrackUtil.trackEvent("permission.pop", "up1.storage.showsuccee");
        } else if (mLocation.getVisibility() == View.VISIBLE) {
            TrackUtil.trackEvent("permission.pop", "up1.location.showsuccee");
        }
    }

    @OnClick(R.id.btn_confirm)
    public void gotoRequest(View v) {
        // Dismissing first means the dialog is gone before the permission request begins.
        dismiss();
        PermissionManager2.getInstance().requestPermission(getContext(), per);
        TrackUtil.trackEvent("permission.pop", "up1.click");
    }
}
