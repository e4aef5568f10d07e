/*
 * Binds LoginDialog's hint text and WeChat button, attaches debounced click handlers for the
 * WeChat and QQ buttons, and removes them on unbind.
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

public class LoginDialog_ViewBinding implements Unbinder {
  private LoginDialog target;

  private View wechatLoginView;

  private View qqLoginView;

  @UiThread
  public LoginDialog_ViewBinding(LoginDialog target) {
    // With no source given, views are searched in the dialog window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginDialog_ViewBinding(final LoginDialog target, View source) {
    this.target = target;

    View view;
    target.latestLoginChannel = Utils.findRequiredViewAsType(source, R.id.latest_login_channel, "field 'latestLoginChannel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wechat_login, "field 'btnWechat' and method 'wechatLogin'");
    target.btnWechat = Utils.castView(view, R.id.wechat_login, "field 'btnWechat'", TextView.class);
    wechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wechatLogin(p0);
      }
    });
    // The QQ button has no field on the dialog. Its view is kept here only so that unbind can
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.qq_login, "method 'qqLogin'");
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qqLogin(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDialog target = this.target;
    // Unbinding twice throws because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.latestLoginChannel = null;
    target.btnWechat = null;

    // Clearing the listeners stops these views from calling back into the unbound dialog.
    wechatLoginView.setOnClickListener(null);
    wechatLoginView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
  }
}
