package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * Yes/no dialog with a title, a message and an ok and a cancel button, made through Build. Either
 * button closes the dialog after calling its listener, if one was given.
 */
public class ZZOkCancelDialog extends Dialog {

    private ZZOkCancelDialog(Context context, Build build) {
        super(context, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must hold title, dialog_message, button_ok and button_cancel.
        setContentView(build.layoutId);
        setCanceledOnTouchOutside(build.touchCancelOutside);

        TextView title = findViewById(R.id.title);
        TextView message = findViewById(R.id.dialog_message);
        TextView ok = findViewById(R.id.button_ok);
        TextView cancel = findViewById(R.id.button_cancel);

        // An empty title hides the title line.
        if (TextUtils.isEmpty(build.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(build.title);
        }
        message.setText(build.message);
        // A null button text keeps the layout's own label.
        if (build.okMessage != null) {
            ok.setText(build.okMessage);
        }
        if (build.cancelMessage != null) {
            cancel.setText(build.cancelMessage);
        }
        if (build.hideCancel) {
            cancel.setVisibility(View.GONE);
        }
        final View.OnClickListener okListener = build.okListener;
        final View.OnClickListener cancelListener = build.cancelListener;
        ok.setOnClickListener(v -> {
            dismiss();
            if (okListener != null) {
                okListener.onClick(v);
            }
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
    }

    /**
     * Collects the dialog's texts and listeners; build makes the dialog, which the caller shows.
     */
    public static class Build {
        private int layoutId = R.layout.dialog_content;
        private String title;
        private String message;
        private String okMessage;
        private String cancelMessage;
        private View.OnClickListener okListener;
        private View.OnClickListener cancelListener;
        private boolean hideCancel;
        private boolean touchCancelOutside = true;

        public Build setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Build setTitle(String title) {
            this.title = title;
            return this;
        }

        public Build setMessage(String message) {
            this.message = message;
            return this;
        }

        public Build setOkMessage(String okMessage) {
            this.okMessage = okMessage;
            return this;
        }

        public Build setCancelMessage(String cancelMessage) {
            this.cancelMessage = cancelMessage;
            return this;
        }

        public Build setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Build setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Leaves only the ok button.
         */
        public Build hideCancel() {
            this.hideCancel = true;
            return this;
        }

        public Build setTouchCancelOutside(boolean touchCancelOutside) {
            this.touchCancelOutside = touchCancelOutside;
            return this;
        }

        public ZZOkCancelDialog build(Context context) {
            return new ZZOkCancelDialog(context, this);
        }
    }
}
