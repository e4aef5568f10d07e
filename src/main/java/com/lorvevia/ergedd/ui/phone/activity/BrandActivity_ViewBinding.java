/*
 * Binds BrandActivity's views with ButterKnife. The constructor finds the recyclerview, loading,
 * root and back views inside the source view, which defaults to the window's decor view, and
 * routes clicks on back to onBackClicked through a debouncing listener. unbind undoes all of this
 * and may run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class BrandActivity_ViewBinding implements Unbinder {
  private BrandActivity target;

  private View view7f080056;

  @UiThread
  public BrandActivity_ViewBinding(BrandActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrandActivity_ViewBinding(final BrandActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, and the quoted text names the field or method
    // in the error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredView(source, R.id.pbar_network_error_loading, "field 'loading'");
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    view7f080056 = Utils.findRequiredView(source, R.id.back, "method 'onBackClicked'");
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap triggers a single
    // finish.
    view7f080056.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loading = null;
    target.root = null;

    view7f080056.setOnClickListener(null);
    view7f080056 = null;
  }
}
