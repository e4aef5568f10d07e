/*
 * Binds the fragment's five annotated fields to views found by id in the inflated layout and
 * clears them on unbind. GetIntegralFragment creates this through ButterKnife.bind in onCreateView
 * and releases it in onDestroyView, and its callbacks rely on the nulls left behind.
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

public class GetIntegralFragment_ViewBinding implements Unbinder {
  private GetIntegralFragment target;

  @UiThread
  public GetIntegralFragment_ViewBinding(GetIntegralFragment target, View source) {
    this.target = target;

    // The lookups use the view's id and cast it to the given class; when a required view is
    // missing, ButterKnife fails with the quoted field name.
    target.integralDetailContent = Utils.findRequiredViewAsType(source, R.id.integral_detail_content, "field 'integralDetailContent'", RecyclerView.class);
    target.imgNetworkErrorDefault = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'imgNetworkErrorDefault'", ImageView.class);
    target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", RelativeLayout.class);
    target.getExchangeRecordNoContent = Utils.findRequiredViewAsType(source, R.id.get_exchange_record_noContent, "field 'getExchangeRecordNoContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetIntegralFragment target = this.target;
    // Throws on a second call, since the target reference is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.integralDetailContent = null;
    target.imgNetworkErrorDefault = null;
    target.pbarNetworkErrorLoading = null;
    target.mainContent = null;
    target.getExchangeRecordNoContent = null;
  }
}
