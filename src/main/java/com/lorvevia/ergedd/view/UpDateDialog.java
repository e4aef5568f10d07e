/*
 * Shows a dialog with a message, an OK button and a cancel button that can be hidden; neither the
 * back key nor a touch outside closes it. Each button dismisses the dialog and then passes the
 * click to the listener given to the constructor, if there is one.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;

public class UpDateDialog extends Dialog {

    @BindView(R.id.update_center_msg)
    TextView message;
    @BindView(R.id.update_btn_cancel)
    View cancelView;
    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mCancelClickListener;

    public UpDateDialog(Context context, String msg, boolean isShowCancel, View.OnClickListener okClick, View.OnClickListener cancelClick) {
        super(context);
        // The no-title feature has to be requested before setContentView, since Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        // Binding comes after setContentView, because it looks up views in the window that the
        // content populates.
        ButterKnife.bind(this);
        // A null or empty msg is replaced by the default upgrade message.
        if (TextUtils.isEmpty(msg)) {
            msg = context.getString(R.string.upgrade_page_message);
        }
        message.setText(msg);
        mOkClickListener = okClick;
        mCancelClickListener = cancelClick;
        // GONE also removes the cancel button's space from the layout.
        cancelView.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.update_btn_cancel)
    public void onCancelClick(View v) {
        // The dialog is dismissed before the listener runs, so a null listener only closes it.
        dismiss();
        if (mCancelClickListener != null)
            mCancelClickListener.onClick(v);
    }

    @OnClick(R.id.update_btn_ok)
    public void onOkClick(View v) {
        dismiss();
        if (mOkClickListener != null)
            mOkClickListener.onClick(v);
    }
}
