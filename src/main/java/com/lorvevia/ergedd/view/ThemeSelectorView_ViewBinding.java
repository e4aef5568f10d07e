/*
 * Finds the two ThemeItemView children by id and assigns them to ThemeSelectorView's fields. It
 * throws if either is missing or is not a ThemeItemView. The one-argument constructor binds
 * against the view itself. unbind clears the fields once and throws if called again.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ThemeSelectorView_ViewBinding implements Unbinder {
  private ThemeSelectorView target;

  @UiThread
  public ThemeSelectorView_ViewBinding(ThemeSelectorView target) {
    this(target, target);
  }

  @UiThread
  public ThemeSelectorView_ViewBinding(ThemeSelectorView target, View source) {
    this.target = target;

    target.pony = Utils.findRequiredViewAsType(source, R.id.theme_pony, "field 'pony'", ThemeItemView.class);
    target.defaultTheme = Utils.findRequiredViewAsType(source, R.id.theme_default, "field 'defaultTheme'", ThemeItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeSelectorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets the null check above catch a repeated unbind.
    this.target = null;

    target.pony = null;
    target.defaultTheme = null;
  }
}
