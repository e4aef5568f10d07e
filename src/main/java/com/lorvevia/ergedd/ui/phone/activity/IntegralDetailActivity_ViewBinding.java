/*
 * Connects IntegralDetailActivity's four view fields to views found under a root view, and routes
 * clicks on the exchange link to onViewClicked. unbind clears the fields and removes the click
 * listener.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class IntegralDetailActivity_ViewBinding implements Unbinder {
  private IntegralDetailActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View view7f080152;

  @UiThread
  public IntegralDetailActivity_ViewBinding(IntegralDetailActivity target) {
    // With no root given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralDetailActivity_ViewBinding(final IntegralDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with a message naming the field if the view is absent or of
    // another type.
    target.integralDetailAvailableIntegral = Utils.findRequiredViewAsType(source, R.id.integral_detail_available_integral, "field 'integralDetailAvailableIntegral'", TextView.class);
    view = Utils.findRequiredView(source, R.id.integral_detail_exchange, "field 'integralDetailExchange' and method 'onViewClicked'");
    target.integralDetailExchange = Utils.castView(view, R.id.integral_detail_exchange, "field 'integralDetailExchange'", TextView.class);
    view7f080152 = view;
    // The debouncing listener drops rapid repeat clicks and forwards a click to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.smartTopBar = Utils.findRequiredViewAsType(source, com.csdigit.kids.english.video.R.id.smart_top_bar, "field 'smartTopBar'", SmartTabLayout.class);
    target.integralDetailPagerContainer = Utils.findRequiredViewAsType(source, R.id.integral_detail_pager_container, "field 'integralDetailPagerContainer'", SupportViewPagerFixed.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralDetailActivity target = this.target;
    // Unbinding a second time throws, since the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.integralDetailAvailableIntegral = null;
    target.integralDetailExchange = null;
    target.smartTopBar = null;
    target.integralDetailPagerContainer = null;

    // Clearing the listener drops its reference to the activity.
    view7f080152.setOnClickListener(null);
    view7f080152 = null;
  }
}
