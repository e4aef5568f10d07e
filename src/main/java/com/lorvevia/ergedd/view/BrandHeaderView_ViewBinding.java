/*
 * Assigns BrandHeaderView's annotated fields from the child views found by id under a source view,
 * and clears them again in unbind. Each lookup throws if its id is missing or has the wrong type,
 * naming the field in the message.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class BrandHeaderView_ViewBinding implements Unbinder {
  private BrandHeaderView target;

  @UiThread
  public BrandHeaderView_ViewBinding(BrandHeaderView target) {
    // Uses the view itself as the root to search for its children.
    this(target, target);
  }

  @UiThread
  public BrandHeaderView_ViewBinding(BrandHeaderView target, View source) {
    this.target = target;

    target.background = Utils.findRequiredView(source, R.id.header_background, "field 'background'");
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.zone_desc, "field 'desc'", TextView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.zone_icon, "field 'badge'", ImageView.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.zone_header, "field 'headerContainer'", RelativeLayout.class);
    target.btnPlay = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BrandHeaderView target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.headerImage = null;
    target.desc = null;
    target.badge = null;
    target.headerContainer = null;
    target.btnPlay = null;
  }
}
