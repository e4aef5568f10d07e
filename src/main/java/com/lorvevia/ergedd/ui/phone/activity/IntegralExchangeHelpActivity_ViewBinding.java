/*
 * Binds IntegralExchangeHelpActivity's image field to its view under a root view and clears it
 * again in unbind.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class IntegralExchangeHelpActivity_ViewBinding implements Unbinder {
  private IntegralExchangeHelpActivity target;

  @UiThread
  public IntegralExchangeHelpActivity_ViewBinding(IntegralExchangeHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralExchangeHelpActivity_ViewBinding(IntegralExchangeHelpActivity target,
      View source) {
    this.target = target;

    // Fails with a message naming the field if the image view is missing or not an ImageView.
    target.integralExchangeHelpImg = Utils.findRequiredViewAsType(source, R.id.integral_exchange_help_img, "field 'integralExchangeHelpImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralExchangeHelpActivity target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.integralExchangeHelpImg = null;
  }
}
