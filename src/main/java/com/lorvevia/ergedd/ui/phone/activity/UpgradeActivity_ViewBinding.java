/*
 * ButterKnife binding for UpgradeActivity. The constructor finds each required view under a root
 * view, casts the buttons, assigns the activity's three fields and attaches click listeners that
 * call onCancelClicked and onConfirmClicked. unbind reverses all of this and can run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class UpgradeActivity_ViewBinding implements Unbinder {
  private UpgradeActivity target;

  /**
   * The two button views are kept so that unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View cancelButtonView;
  private View confirmButtonView;

  @UiThread
  public UpgradeActivity_ViewBinding(UpgradeActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeActivity_ViewBinding(final UpgradeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.upgrade_btn_cancel, "field 'cancelView' and method 'onCancelClicked'");
    target.cancelView = Utils.castView(view, R.id.upgrade_btn_cancel, "field 'cancelView'", Button.class);
    cancelButtonView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap triggers only one
    // cancel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClicked();
      }
    });
    target.separatorView = Utils.findRequiredView(source, R.id.upgrade_btn_separator, "field 'separatorView'");
    view = Utils.findRequiredView(source, R.id.upgrade_btn_confirm, "field 'confirmView' and method 'onConfirmClicked'");
    target.confirmView = Utils.castView(view, R.id.upgrade_btn_confirm, "field 'confirmView'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConfirmClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so even a partial unbind leaves the binding marked
    // as cleared.
    this.target = null;

    target.cancelView = null;
    target.separatorView = null;
    target.confirmView = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
