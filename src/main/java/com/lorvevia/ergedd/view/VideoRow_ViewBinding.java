/*
 * Binds VideoRow's left and right tiles by id as VideoItem, throwing if either is missing or of
 * another type. unbind nulls both fields, and a second unbind throws.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoRow_ViewBinding implements Unbinder {
  private VideoRow target;

  @UiThread
  public VideoRow_ViewBinding(VideoRow target) {
    // The row is its own source because VideoRow inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public VideoRow_ViewBinding(VideoRow target, View source) {
    this.target = target;

    target.left = Utils.findRequiredViewAsType(source, R.id.video_left, "field 'left'", VideoItem.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.video_right, "field 'right'", VideoItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left = null;
    target.right = null;
  }
}
