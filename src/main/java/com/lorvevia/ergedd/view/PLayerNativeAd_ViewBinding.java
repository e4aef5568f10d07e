/*
 * Binds PLayerNativeAd's background image, tag and label to required views under a source view,
 * failing on any missing id. unbind nulls them and may be called only once.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PLayerNativeAd_ViewBinding implements Unbinder {
  private PLayerNativeAd target;

  @UiThread
  public PLayerNativeAd_ViewBinding(PLayerNativeAd target) {
    // The ad view is its own lookup root because its init inflates the layout into it.
    this(target, target);
  }

  @UiThread
  public PLayerNativeAd_ViewBinding(PLayerNativeAd target, View source) {
    this.target = target;

    target.adImage = Utils.findRequiredViewAsType(source, R.id.bg_ad_image, "field 'adImage'", ImageView.class);
    target.adTag = Utils.findRequiredViewAsType(source, R.id.ad_tag, "field 'adTag'", ImageView.class);
    target.adLabel = Utils.findRequiredViewAsType(source, R.id.ad_label, "field 'adLabel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PLayerNativeAd target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adImage = null;
    target.adTag = null;
    target.adLabel = null;
  }
}
