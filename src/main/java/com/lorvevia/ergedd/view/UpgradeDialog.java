/*
 * Shows a dialog with a message set after construction, plus cancel and OK buttons; a touch
 * outside also closes it. Cancel only dismisses. OK dismisses, passes the button to
 * Utility.disableFor1Second, then calls the listener set through setOkClickListener, if any.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.Utility;

public class UpgradeDialog extends Dialog {

    @BindView(R.id.dialog_message)
    TextView message;
    private View.OnClickListener mOkClickListener;

    public UpgradeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        // Touching outside closes the dialog without calling the OK listener.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        ButterKnife.bind(this);
    }

    /**
     * Returns the listener last stored by setOkClickListener, or null if none has been set.
     */
    public View.OnClickListener getmOkClickListener() {
        return mOkClickListener;
    }

    public void setOkClickListener(View.OnClickListener mOkClickListener) {
        this.mOkClickListener = mOkClickListener;
    }

    public void setMessage(String msg) {
        // message is bound in the constructor, so this can be called any time after construction.
        message.setText(msg);
    }

    @OnClick(R.id.button_cancel)
    public void onCancelClick(View v) {
        dismiss();
    }

    @OnClick(R.id.button_ok)
    public void onOkClick(View v) {
        dismiss();
        // Runs after dismiss and before the listener, so the listener gets the view after that
        // call has been made.
        Utility.disableFor1Second(v);
        if (mOkClickListener != null)
            mOkClickListener.onClick(v);
    }
}
