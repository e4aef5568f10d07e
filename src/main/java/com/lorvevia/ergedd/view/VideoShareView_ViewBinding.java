/*
 * Connects VideoShareView's four share buttons to its share methods and disconnects them on
 * unbind. Each button is found by id and kept in a field so unbind can reach it. Each gets a
 * DebouncingOnClickListener that forwards the clicked view to the matching method. If any id is
 * missing, binding throws with a message naming the method.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoShareView_ViewBinding implements Unbinder {
  private VideoShareView target;

  /**
   * These four fields are kept only so unbind can remove the listeners.
   */
  private View shareWechatView;
  private View shareMomentView;
  private View shareQqView;
  private View shareWeiboView;

  @UiThread
  public VideoShareView_ViewBinding(VideoShareView target) {
    this(target, target);
  }

  @UiThread
  public VideoShareView_ViewBinding(final VideoShareView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.share_wechat, "method 'shareToWechat'");
    shareWechatView = view;
    // ButterKnife's DebouncingOnClickListener ignores further debounced clicks until its posted
    // re-enable runs, so a quick double tap reaches the share method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWechat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_moment, "method 'shareToMoment'");
    shareMomentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToMoment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "method 'shareToQQ'");
    shareQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToQQ(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weibo, "method 'shareToWeibo'");
    shareWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWeibo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. target is cleared before the listeners are removed, and each
    // button's listener is set to null so taps no longer reach the old target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    shareWechatView.setOnClickListener(null);
    shareWechatView = null;
    shareMomentView.setOnClickListener(null);
    shareMomentView = null;
    shareQqView.setOnClickListener(null);
    shareQqView = null;
    shareWeiboView.setOnClickListener(null);
    shareWeiboView = null;
  }
}
