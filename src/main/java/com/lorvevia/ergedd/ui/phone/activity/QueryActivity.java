package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.view.BabyInfoDialog;

/**
 * Asks the baby's gender, then the birthday, through BabyInfoDialog and keeps them in the device's
 * profile (Device), from which the top bar's head icon shows the avatar and the age. Closing a
 * question closes the screen.
 */
public class QueryActivity extends UIBaseActivity {
    private static final String EXTRA_PV = "pv";
    private String pv;
    private BabyInfoDialog mDialog;

    /**
     * Opened from the head icon of the page named pv.
     */
    public static void show(String pv) {
        Context context = BabySongApplicationProxy.getApplication();
        Intent intent = new Intent(context, QueryActivity.class);
        intent.putExtra(EXTRA_PV, pv);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pv = getIntent().getStringExtra(EXTRA_PV);
        ask(BabyInfoDialog.SOURCE_GENDER, new BabyInfoDialog.DialogOnConfirmClickLister() {
            @Override
            public void onClick(String gender) {
                Device device = currentDevice();
                // "1" is a boy and "-1" a girl; the Device keeps 3 and 2, as SettingActivity does.
                device.setGender("1".equals(gender) ? 3 : 2);
                Device.setCurrent(device);
                TrackUtil.trackEvent(pv, "query.gender");
                BabyInfoDialog genderDialog = mDialog;
                ask(BabyInfoDialog.SOURCE_BIRTHDAY, new BabyInfoDialog.DialogOnConfirmClickLister() {
                    @Override
                    public void onClick(String birthday) {
                        Device device = currentDevice();
                        device.setBirthday(Long.parseLong(birthday));
                        Device.setCurrent(device);
                        TrackUtil.trackEvent(pv, "query.birthday");
                        mDialog.dismiss();
                    }
                });
                genderDialog.dismiss();
            }
        });
    }

    private void ask(String source, BabyInfoDialog.DialogOnConfirmClickLister listener) {
        final BabyInfoDialog dialog = new BabyInfoDialog(this, source, listener);
        mDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A dialog replaced by the next question leaves the screen open.
                if (mDialog == dialog) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    private static Device currentDevice() {
        Device device = Device.getCurrent();
        return device == null ? Device.getDefault() : device;
    }
}
