/*
 * Looks up each of the two ids once and uses the same view as both the bound field and the click
 * target; castView checks the type. unbind clears the fields and the listeners, and a second call
 * throws.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ContributeDialog_ViewBinding implements Unbinder {
  private ContributeDialog target;

  private View wechatClickView;
  private View qqClickView;

  @UiThread
  public ContributeDialog_ViewBinding(ContributeDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContributeDialog_ViewBinding(final ContributeDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wechat, "field 'wechat' and method 'onWechatClick'");
    target.wechat = Utils.castView(view, R.id.wechat, "field 'wechat'", TextView.class);
    wechatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {

          target.onWechatClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "field 'qq' and method 'onQQClick'");
    target.qq = Utils.castView(view, R.id.qq, "field 'qq'", TextView.class);
    qqClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {

          target.onQQClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechat = null;
    target.qq = null;

    wechatClickView.setOnClickListener(null);
    wechatClickView = null;
    qqClickView.setOnClickListener(null);
    qqClickView = null;
  }
}
