/*
 * Finds the message view and attaches three debouncing click listeners that call gotoMarket,
 * feedback and noMore on the dialog. The lookups search from the dialog window's decor view.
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

public class ChooseDialog_ViewBinding implements Unbinder {
  private ChooseDialog target;

  /**
   * Kept so that unbind can detach the listeners again.
   */
  private View marketClickView;
  private View feedbackClickView;
  private View noMoreClickView;

  @UiThread
  public ChooseDialog_ViewBinding(ChooseDialog target) {
    // A Dialog is not a View, so its window's decor view serves as the search root. The window
    // exists once the dialog's constructor has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseDialog_ViewBinding(final ChooseDialog target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'message'", TextView.class);
    marketClickView = Utils.findRequiredView(source, R.id.btn_market, "method 'gotoMarket'");
    // DebouncingOnClickListener ignores a click that follows another in quick succession, so a
    // double tap does not run a handler twice.
    marketClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {

          target.gotoMarket(clicked);
      }
    });
    feedbackClickView = Utils.findRequiredView(source, R.id.btn_feedback, "method 'feedback'");
    feedbackClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {

          target.feedback(clicked);
      }
    });
    noMoreClickView = Utils.findRequiredView(source, R.id.btn_nomore, "method 'noMore'");
    noMoreClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {

          target.noMore(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDialog target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;

    // Detaching the listeners drops the anonymous classes' references to the dialog.
    marketClickView.setOnClickListener(null);
    marketClickView = null;
    feedbackClickView.setOnClickListener(null);
    feedbackClickView = null;
    noMoreClickView.setOnClickListener(null);
    noMoreClickView = null;
  }
}
