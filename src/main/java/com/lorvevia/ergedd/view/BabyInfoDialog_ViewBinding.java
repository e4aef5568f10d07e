/*
 * Connects the dialog's three shared buttons to its fields and to onViewClicked, and disconnects
 * them again on unbind. The constructor looks each view up by id, stores it in the dialog field
 * after a type check, keeps its own reference and installs a click listener; unbind clears both
 * sets of references.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class BabyInfoDialog_ViewBinding implements Unbinder {
  private BabyInfoDialog target;

  private View view2131230799;

  private View view2131230801;

  private View view2131230800;

  @UiThread
  public BabyInfoDialog_ViewBinding(BabyInfoDialog target) {
    // Searches the window's decor view, so the dialog's content must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyInfoDialog_ViewBinding(final BabyInfoDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the current layout, so each of the dialog's three layouts
    // must contain all three buttons.
    view = Utils.findRequiredView(source, R.id.babyinfo_cancel_btn, "field 'babyinfoCancelBtn' and method 'onViewClicked'");
    target.babyinfoCancelBtn = Utils.castView(view, R.id.babyinfo_cancel_btn, "field 'babyinfoCancelBtn'", TextView.class);
    view2131230799 = view;
    // Debounced so a fast double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.babyinfo_confirm_btn, "field 'babyinfoConfirmBtn' and method 'onViewClicked'");
    target.babyinfoConfirmBtn = Utils.castView(view, R.id.babyinfo_confirm_btn, "field 'babyinfoConfirmBtn'", TextView.class);
    view2131230801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.babyinfo_close, "field 'babyinfoClose' and method 'onViewClicked'");
    target.babyinfoClose = Utils.castView(view, R.id.babyinfo_close, "field 'babyinfoClose'", ImageView.class);
    view2131230800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyInfoDialog target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.babyinfoCancelBtn = null;
    target.babyinfoConfirmBtn = null;
    target.babyinfoClose = null;

    // Removing the listeners drops their references to the dialog.
    view2131230799.setOnClickListener(null);
    view2131230799 = null;
    view2131230801.setOnClickListener(null);
    view2131230801 = null;
    view2131230800.setOnClickListener(null);
    view2131230800 = null;
  }
}
