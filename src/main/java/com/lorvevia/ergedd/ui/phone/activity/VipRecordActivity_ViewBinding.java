/*
 * Binds the five view fields of VipRecordActivity by looking up each id in a root view and
 * checking its type; unbind clears them again. The one-argument constructor uses the activity
 * window's decor view as that root.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VipRecordActivity_ViewBinding implements Unbinder {
  private VipRecordActivity target;

  @UiThread
  public VipRecordActivity_ViewBinding(VipRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipRecordActivity_ViewBinding(VipRecordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or its view has another class, and the
    // quoted field name is put into that error.
    target.vipRecordRecyclerview = Utils.findRequiredViewAsType(source, R.id.vip_record_recyclerview, "field 'vipRecordRecyclerview'", RecyclerView.class);
    target.vipRecordNoContent = Utils.findRequiredViewAsType(source, R.id.vip_record_noContent, "field 'vipRecordNoContent'", LinearLayout.class);
    target.imgNetworkErrorDefault = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'imgNetworkErrorDefault'", ImageView.class);
    target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
    target.vipRecordContent = Utils.findRequiredViewAsType(source, R.id.vip_record_content, "field 'vipRecordContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipRecordActivity target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipRecordRecyclerview = null;
    target.vipRecordNoContent = null;
    target.imgNetworkErrorDefault = null;
    target.pbarNetworkErrorLoading = null;
    target.vipRecordContent = null;
  }
}
