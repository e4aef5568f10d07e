/*
 * Connects the activity's five view fields to views looked up by id under a source view, and sets
 * them back to null on unbind.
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

public class ExChangeRecordActivity_ViewBinding implements Unbinder {
  private ExChangeRecordActivity target;

  @UiThread
  public ExChangeRecordActivity_ViewBinding(ExChangeRecordActivity target) {
    // Uses the window's decor view as the source, so the content view must already be set when
    // this runs, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExChangeRecordActivity_ViewBinding(ExChangeRecordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type; the quoted text
    // names the field in that error.
    target.exchangeRecordRecyclerview = Utils.findRequiredViewAsType(source, R.id.exchange_record_recyclerview, "field 'exchangeRecordRecyclerview'", RecyclerView.class);
    target.imgNetworkErrorDefault = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'imgNetworkErrorDefault'", ImageView.class);
    target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
    target.exchangeRecordContent = Utils.findRequiredViewAsType(source, R.id.exchange_record_content, "field 'exchangeRecordContent'", RelativeLayout.class);
    target.exchangeRecordNoContent = Utils.findRequiredViewAsType(source, R.id.exchange_record_noContent, "field 'exchangeRecordNoContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExChangeRecordActivity target = this.target;
    // Because target is cleared first, a second call to unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exchangeRecordRecyclerview = null;
    target.imgNetworkErrorDefault = null;
    target.pbarNetworkErrorLoading = null;
    target.exchangeRecordContent = null;
    target.exchangeRecordNoContent = null;
  }
}
