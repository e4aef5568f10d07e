/*
 * Binds UpDateDialog's message and cancel fields to views in its layout and sends clicks on the
 * cancel and OK buttons to onCancelClick and onOkClick, passing the clicked view on. Clicks go
 * through ButterKnife's debouncing listener. The two button views are also kept here so unbind can
 * remove their listeners, and unbind works once only.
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

public class UpDateDialog_ViewBinding implements Unbinder {
    private UpDateDialog target;

    private View view7f080416;

    private View view7f080417;

    @UiThread
    public UpDateDialog_ViewBinding(UpDateDialog target) {
        // Uses the decor view as the search root, so the dialog's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpDateDialog_ViewBinding(final UpDateDialog target, View source) {
        this.target = target;

        View view;
        target.message = Utils.findRequiredViewAsType(source, R.id.update_center_msg, "field 'message'", TextView.class);
        // The cancel button is both stored as cancelView and wired to onCancelClick from this
        // single lookup.
        view = Utils.findRequiredView(source, R.id.update_btn_cancel, "field 'cancelView' and method 'onCancelClick'");
        target.cancelView = view;
        view7f080416 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick(p0);
            }
        });
        // The OK button has no field on the dialog, so this binding's own field is its only
        // reference, used by unbind.
        view = Utils.findRequiredView(source, R.id.update_btn_ok, "method 'onOkClick'");
        view7f080417 = view;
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
        UpDateDialog target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.message = null;
        target.cancelView = null;

        // Detaching the listeners releases the anonymous classes that capture the dialog.
        view7f080416.setOnClickListener(null);
        view7f080416 = null;
        view7f080417.setOnClickListener(null);
        view7f080417 = null;
    }
}
