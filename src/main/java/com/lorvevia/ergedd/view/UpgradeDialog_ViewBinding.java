/*
 * Binds UpgradeDialog's message field to its layout and routes clicks on the cancel and OK buttons
 * to onCancelClick and onOkClick, passing the clicked view. Neither button is a field on the
 * dialog, so this binding keeps both only so unbind can remove their listeners. unbind clears the
 * message field and the listeners, and it throws if called a second time.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class UpgradeDialog_ViewBinding implements Unbinder {
    private UpgradeDialog target;

    private View view7f080085;

    private View view7f080087;

    @UiThread
    public UpgradeDialog_ViewBinding(UpgradeDialog target) {
        // The decor view is the search root, so the dialog's content must already be set, as
        // UpgradeDialog does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpgradeDialog_ViewBinding(final UpgradeDialog target, View source) {
        this.target = target;

        View view;
        // Throws if dialog_message is missing or is not a TextView.
        target.message = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'message'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_cancel, "method 'onCancelClick'");
        view7f080085 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_ok, "method 'onOkClick'");
        view7f080087 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOkClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpgradeDialog target = this.target;
        // target is null only after an earlier unbind, so repeated calls fail loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.message = null;

        // Clearing the listeners drops the anonymous classes that still reference the dialog.
        view7f080085.setOnClickListener(null);
        view7f080085 = null;
        view7f080087.setOnClickListener(null);
        view7f080087 = null;
    }
}
