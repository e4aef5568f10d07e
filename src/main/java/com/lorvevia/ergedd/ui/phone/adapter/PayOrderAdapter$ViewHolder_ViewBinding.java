/*
 * Binds the seven views of a pay order list row to the fields of PayOrderAdapter.ViewHolder, and
 * clears them again. The constructor finds each view by id inside the row root and casts it to the
 * field's type. unbind sets the same seven fields to null. unbind works once per binding: it
 * clears target first, so a second call throws IllegalStateException.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PayOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PayOrderAdapter.ViewHolder target;

  @UiThread
  public PayOrderAdapter$ViewHolder_ViewBinding(PayOrderAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the row layout or the view has
    // another type, and the quoted field name appears in that error.
    target.itemPayOrderDur = Utils.findRequiredViewAsType(source, R.id.item_pay_order_dur, "field 'itemPayOrderDur'", TextView.class);
    target.itemPayOrderCost = Utils.findRequiredViewAsType(source, R.id.item_pay_order_cost, "field 'itemPayOrderCost'", TextView.class);
    target.itemPayOrderPrice = Utils.findRequiredViewAsType(source, R.id.item_pay_order_price, "field 'itemPayOrderPrice'", TextView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
    target.continuousLayout = Utils.findRequiredViewAsType(source, R.id.item_pay_order_continuous_layout, "field 'continuousLayout'", LinearLayout.class);
    target.continuousText = Utils.findRequiredViewAsType(source, R.id.item_pay_order_dur_continuous, "field 'continuousText'", TextView.class);
    target.priceFlag = Utils.findRequiredViewAsType(source, R.id.item_pay_order_price_flag, "field 'priceFlag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOrderAdapter.ViewHolder target = this.target;
    // Checking and clearing target before nulling the fields makes a repeated unbind fail at once
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemPayOrderDur = null;
    target.itemPayOrderCost = null;
    target.itemPayOrderPrice = null;
    target.itemLayout = null;
    target.continuousLayout = null;
    target.continuousText = null;
    target.priceFlag = null;
  }
}
