/*
 * Binds and unbinds the five view fields of AudioListHeaderView. The constructors look each id up
 * in the source view and assign the result into the target, and unbind clears those fields and its
 * own reference to the view.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioListHeaderView_ViewBinding implements Unbinder {
  private AudioListHeaderView target;

  @UiThread
  public AudioListHeaderView_ViewBinding(AudioListHeaderView target) {
    // Uses the header view itself as the source, matching ButterKnife.bind(this) after the layout
    // is inflated into it.
    this(target, target);
  }

  @UiThread
  public AudioListHeaderView_ViewBinding(AudioListHeaderView target, View source) {
    this.target = target;

    // The required-view helpers throw when an id is missing from the inflated layout, so the
    // layout and these fields must stay in step.
    target.mAction = Utils.findRequiredView(source, R.id.item_list_action, "field 'mAction'");
    target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.item_list_image, "field 'mHeaderImage'", ImageView.class);
    target.mHeaderImageBlur = Utils.findRequiredViewAsType(source, R.id.item_list_bg_blur, "field 'mHeaderImageBlur'", ImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.item_list_desc, "field 'desc'", TextView.class);
    target.playlistCounts = Utils.findRequiredViewAsType(source, R.id.playlist_count, "field 'playlistCounts'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioListHeaderView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAction = null;
    target.mHeaderImage = null;
    target.mHeaderImageBlur = null;
    target.desc = null;
    target.playlistCounts = null;
  }
}
