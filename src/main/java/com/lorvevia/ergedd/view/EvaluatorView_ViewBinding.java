/*
 * Wires the five star ImageViews of an EvaluatorView into its starViews array and clears that
 * field on unbind. The one-argument constructor uses the target view itself as the place to
 * search.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class EvaluatorView_ViewBinding implements Unbinder {
  private EvaluatorView target;

  @UiThread
  public EvaluatorView_ViewBinding(EvaluatorView target) {
    this(target, target);
  }

  @UiThread
  public EvaluatorView_ViewBinding(EvaluatorView target, View source) {
    this.target = target;

    // Each of starView1 to starView5 must exist and be an ImageView, or findRequiredViewAsType
    // throws. The array keeps that order, so index 0 is starView1.
    target.starViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.starView1, "field 'starViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.starView2, "field 'starViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.starView3, "field 'starViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.starView4, "field 'starViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.starView5, "field 'starViews'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluatorView target = this.target;
    // A second unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.starViews = null;
  }
}
