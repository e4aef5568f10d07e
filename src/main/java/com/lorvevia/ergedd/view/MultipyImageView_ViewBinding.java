/*
 * Binds MultipyImageView's two row views and its six image slots under a source view. unbind
 * clears them again and may be called only once.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class MultipyImageView_ViewBinding implements Unbinder {
  private MultipyImageView target;

  @UiThread
  public MultipyImageView_ViewBinding(MultipyImageView target) {
    this(target, target);
  }

  @UiThread
  public MultipyImageView_ViewBinding(MultipyImageView target, View source) {
    this.target = target;

    target.row0 = Utils.findRequiredView(source, R.id.row0, "field 'row0'");
    target.row1 = Utils.findRequiredView(source, R.id.row1, "field 'row1'");
    // The array order is image0 through image5, which is the index order render relies on. Each
    // lookup is required and throws when its view is absent, so arrayFilteringNull never drops an
    // entry here and the array always has six slots.
    target.imageViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.image0, "field 'imageViews'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image1, "field 'imageViews'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image2, "field 'imageViews'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image3, "field 'imageViews'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image4, "field 'imageViews'", RoundedImageView.class),
        Utils.findRequiredViewAsType(source, R.id.image5, "field 'imageViews'", RoundedImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MultipyImageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.row0 = null;
    target.row1 = null;
    // After this point render would dereference the null array, so unbind must come after the
    // view's last render.
    target.imageViews = null;
  }
}
