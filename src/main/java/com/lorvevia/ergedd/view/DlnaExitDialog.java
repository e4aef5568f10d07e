/*
 * Confirmation dialog with OK and Cancel buttons, both handled by the dialog's own onClick, which
 * dispatches on the view id. Both buttons close the dialog, and OK then forwards the click to the
 * listener set through setOkClickListener.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorvevia.ergedd.R;

public class DlnaExitDialog extends Dialog implements View.OnClickListener {
    private Button mOkBtn;
    private Button mCancelBtn;
    private View.OnClickListener mOkClickListener;

    public DlnaExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_dlna);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        mOkBtn = (Button) findViewById(R.id.button_ok);
        mCancelBtn = (Button) findViewById(R.id.button_cancel);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * Can be set any time before the tap. With no listener, OK only closes the dialog.
     */
    public void setOkClickListener(View.OnClickListener l) {
        mOkClickListener = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                DlnaExitDialog.this.dismiss();
                break;
            case R.id.button_ok:
                // The dialog is already closed when the callback runs, and the callback receives
                // the OK button as its view.
                DlnaExitDialog.this.dismiss();
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
