/*
 * Binds an IntegralDialog's title, content and close views and routes close clicks to
 * onViewClicked through a debouncing listener. unbind clears all of this.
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

public class IntegralDialog_ViewBinding implements Unbinder {
  private IntegralDialog target;

  private View integralCloseView;

  @UiThread
  public IntegralDialog_ViewBinding(IntegralDialog target) {
    // With no source given, views are searched in the dialog window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralDialog_ViewBinding(final IntegralDialog target, View source) {
    this.target = target;

    View view;
    target.viewIntegralTitle = Utils.findRequiredViewAsType(source, R.id.view_integral_title, "field 'viewIntegralTitle'", TextView.class);
    target.viewIntegralContent = Utils.findRequiredViewAsType(source, R.id.view_integral_content, "field 'viewIntegralContent'", TextView.class);
    // The close view is kept so that unbind can detach its click listener.
    view = Utils.findRequiredView(source, R.id.view_integral_close, "field 'viewIntegralClose' and method 'onViewClicked'");
    target.viewIntegralClose = Utils.castView(view, R.id.view_integral_close, "field 'viewIntegralClose'", ImageView.class);
    integralCloseView = view;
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
    IntegralDialog target = this.target;
    // Unbinding twice throws because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewIntegralTitle = null;
    target.viewIntegralContent = null;
    target.viewIntegralClose = null;

    integralCloseView.setOnClickListener(null);
    integralCloseView = null;
  }
}
