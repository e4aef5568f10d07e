/*
 * Binds MainTopBar's fields to views found under a source view and routes clicks on the left area
 * and the right icon to the bar's handlers. Every lookup is required, so a layout lacking any of
 * the ids fails during construction. unbind clears every field and both listeners, and may run
 * only once.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class MainTopBar_ViewBinding implements Unbinder {
  private MainTopBar target;

  private View view2131231193;

  private View view2131231156;

  @UiThread
  public MainTopBar_ViewBinding(MainTopBar target) {
    // The bar itself is the lookup root, since its init inflates the layout into it.
    this(target, target);
  }

  @UiThread
  public MainTopBar_ViewBinding(final MainTopBar target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_left, "field 'leftLayoutView' and method 'onLeftIconClick'");
    target.leftLayoutView = view;
    view2131231193 = view;
    // DebouncingOnClickListener suppresses a second click that arrives before the main thread has
    // run again after the first one, on top of the bar's own Utility call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftIconClick(p0);
      }
    });
    target.age = Utils.findRequiredViewAsType(source, R.id.age_text, "field 'age'", TextView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onRightIconClick'");
    // The untyped view is also kept in view2131231156 so unbind can detach its listener after the
    // typed field is cleared.
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    view2131231156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightIconClick(p0);
      }
    });
    target.logo = Utils.findRequiredViewAsType(source, R.id.iv_fragment_video_logo, "field 'logo'", ImageView.class);
    target.titleBanner = Utils.findRequiredViewAsType(source, R.id.title_banner, "field 'titleBanner'", ImageView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", RelativeLayout.class);
    target.tvProfileEdit = Utils.findRequiredViewAsType(source, R.id.tv_profile_edit, "field 'tvProfileEdit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTopBar target = this.target;
    // A second unbind throws here instead of dereferencing listener holders that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftLayoutView = null;
    target.age = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.logo = null;
    target.titleBanner = null;
    target.bannerContainer = null;
    target.tvProfileEdit = null;

    // Removing the listeners drops the anonymous classes' reference to target, so the bar can be
    // collected.
    view2131231193.setOnClickListener(null);
    view2131231193 = null;
    view2131231156.setOnClickListener(null);
    view2131231156 = null;
  }
}
