/*
 * Binds the permission dialog's texts and icon groups and wires the confirm button to gotoRequest,
 * looking every view up under a source view. unbind clears the fields and the button listener, and
 * throws if called twice.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PermissitonIconConfirmTipsDialog_ViewBinding implements Unbinder {
  private PermissitonIconConfirmTipsDialog target;

  private View view2131230842;

  @UiThread
  public PermissitonIconConfirmTipsDialog_ViewBinding(PermissitonIconConfirmTipsDialog target) {
    // A Dialog is not a View, so its window's decor view serves as the root. The content view must
    // already be set, which the dialog's constructor does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissitonIconConfirmTipsDialog_ViewBinding(final PermissitonIconConfirmTipsDialog target,
      View source) {
    this.target = target;

    target.mDialogMessage = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'mDialogMessage'", TextView.class);
    target.mDialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'mDialogContent'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone_icon, "field 'mPhone'", LinearLayout.class);
    target.mStorage = Utils.findRequiredViewAsType(source, R.id.storage_icon, "field 'mStorage'", LinearLayout.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'mLocation'", LinearLayout.class);
    // Only the button's click matters, so the button is held in view2131230842 rather than in a
    // dialog field, which lets unbind detach its listener.
    view2131230842 = Utils.findRequiredView(source, R.id.btn_confirm, "method 'gotoRequest'");
    view2131230842.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRequest(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissitonIconConfirmTipsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogMessage = null;
    target.mDialogContent = null;
    target.mPhone = null;
    target.mStorage = null;
    target.mLocation = null;

    view2131230842.setOnClickListener(null);
    view2131230842 = null;
  }
}
