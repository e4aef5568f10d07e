/*
 * Connects IntegralExchangeActivity's six view fields to views found under a root view, and sends
 * clicks on the help link to onViewClicked. unbind reverses this by clearing the fields and the
 * listener.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class IntegralExchangeActivity_ViewBinding implements Unbinder {
  private IntegralExchangeActivity target;

  /**
   * Holds the help link view so unbind can detach its click listener.
   */
  private View view7f08015b;

  @UiThread
  public IntegralExchangeActivity_ViewBinding(IntegralExchangeActivity target) {
    // With no root given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralExchangeActivity_ViewBinding(final IntegralExchangeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with a message naming the field if the view is missing or of the
    // wrong type.
    target.integralExchangeAvailableIntegral = Utils.findRequiredViewAsType(source, R.id.integral_exchange_available_integral, "field 'integralExchangeAvailableIntegral'", TextView.class);
    target.integralExchangeRecyclerview = Utils.findRequiredViewAsType(source, R.id.integral_exchange_recyclerview, "field 'integralExchangeRecyclerview'", RecyclerView.class);
    target.imgNetworkErrorDefault = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'imgNetworkErrorDefault'", ImageView.class);
    target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
    target.integralExchangeContent = Utils.findRequiredViewAsType(source, R.id.integral_exchange_content, "field 'integralExchangeContent'", RelativeLayout.class);
    // Looked up as a plain view first, so the same object can be cast into the field and also get
    // the click listener.
    view = Utils.findRequiredView(source, R.id.integral_exchange_help, "field 'integralExchangeHelp' and method 'onViewClicked'");
    target.integralExchangeHelp = Utils.castView(view, R.id.integral_exchange_help, "field 'integralExchangeHelp'", TextView.class);
    view7f08015b = view;
    // The debouncing listener drops rapid repeat clicks and calls onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralExchangeActivity target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.integralExchangeAvailableIntegral = null;
    target.integralExchangeRecyclerview = null;
    target.imgNetworkErrorDefault = null;
    target.pbarNetworkErrorLoading = null;
    target.integralExchangeContent = null;
    target.integralExchangeHelp = null;

    // Removing the listener drops its reference to the activity.
    view7f08015b.setOnClickListener(null);
    view7f08015b = null;
  }
}
