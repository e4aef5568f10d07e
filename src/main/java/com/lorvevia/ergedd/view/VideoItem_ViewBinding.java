/*
 * Assigns VideoItem's three view fields by id and clears them on unbind. findRequiredView and
 * findRequiredViewAsType throw when an id is missing or a view has the wrong type, and the message
 * names the field.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class VideoItem_ViewBinding implements Unbinder {
  private VideoItem target;

  @UiThread
  public VideoItem_ViewBinding(VideoItem target) {
    // The target is its own source because VideoItem inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public VideoItem_ViewBinding(VideoItem target, View source) {
    this.target = target;

    target.mVideoImg = Utils.findRequiredViewAsType(source, R.id.item_iv_play_list_image, "field 'mVideoImg'", RoundedImageView.class);
    target.mVideoName = Utils.findRequiredViewAsType(source, R.id.item_tv_play_list_title, "field 'mVideoName'", TextView.class);
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoItem target = this.target;
    // unbind works once; target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoImg = null;
    target.mVideoName = null;
    target.bg = null;
  }
}
