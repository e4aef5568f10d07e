/*
 * Sets AllRecordFragment's five @BindView fields to the views found by id under the given root,
 * and clears them again in unbind. ButterKnife.bind in the fragment creates this object and
 * returns it as the Unbinder that the fragment keeps.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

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

public class AllRecordFragment_ViewBinding implements Unbinder {
  private AllRecordFragment target;

  @UiThread
  public AllRecordFragment_ViewBinding(AllRecordFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, naming the
    // field in the message, so a layout mismatch fails at bind time.
    target.integralDetailContent = Utils.findRequiredViewAsType(source, R.id.integral_detail_content, "field 'integralDetailContent'", RecyclerView.class);
    target.imgNetworkErrorDefault = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'imgNetworkErrorDefault'", ImageView.class);
    target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", RelativeLayout.class);
    target.allExchangeRecordNoContent = Utils.findRequiredViewAsType(source, R.id.all_exchange_record_noContent, "field 'allExchangeRecordNoContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllRecordFragment target = this.target;
    // A second unbind fails here, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.integralDetailContent = null;
    target.imgNetworkErrorDefault = null;
    target.pbarNetworkErrorLoading = null;
    target.mainContent = null;
    target.allExchangeRecordNoContent = null;
  }
}
