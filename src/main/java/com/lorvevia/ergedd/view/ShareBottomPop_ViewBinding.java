/*
 * Connects ShareBottomPop's views to its click handlers. The constructor finds each required view
 * in the inflated layout and stores six of them in the popup's fields. It attaches a listener to
 * each view that forwards clicks to the matching handler. It keeps its own references to all eight
 * clicked views, so unbind can remove the listeners after it has nulled the popup's fields. unbind
 * may run once; a second call throws.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ShareBottomPop_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which uses the null to detect a repeated
     * unbind.
     */
    private ShareBottomPop target;

    private View momentView;
    private View wechatView;
    private View qqView;
    private View qzoneView;
    private View weiboView;
    private View linkView;
    private View cancelView;
    private View emptyView;

    @UiThread
    public ShareBottomPop_ViewBinding(final ShareBottomPop target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws, with the quoted description, when the id is not found under
        // source, so every listed id must exist in view_share_pop.
        view = Utils.findRequiredView(source, R.id.share_moment, "field 'moment' and method 'shareToMoment'");
        target.moment = view;
        momentView = view;
        // DebouncingOnClickListener ignores a click that arrives before the next frame after a
        // previous click on any debouncing listener, so a fast double tap runs one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.shareToMoment(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_wechat, "field 'wechat' and method 'shareToWechat'");
        target.wechat = view;
        wechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.shareToWechat(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_qq, "field 'qq' and method 'shareToQQ'");
        target.qq = view;
        qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.shareToQQ(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_qzone, "field 'qzone' and method 'shareToQzone'");
        target.qzone = view;
        qzoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.shareToQzone(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_weibo, "field 'weibo' and method 'shareToWeibo'");
        target.weibo = view;
        weiboView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.shareToWeibo(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_link, "field 'link' and method 'shareToLink'");
        target.link = view;
        linkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.shareToLink(clicked);
            }
        });
        // Cancel and the empty area are only clickable and have no popup field, so only the local
        // reference is kept.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.empty, "method 'empty'");
        emptyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.empty();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareBottomPop target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the cleanup makes a second unbind fail at the check above instead
        // of repeating it.
        this.target = null;

        target.moment = null;
        target.wechat = null;
        target.qq = null;
        target.qzone = null;
        target.weibo = null;
        target.link = null;

        // Removing each listener drops the anonymous listener, which captures the popup, from the
        // view.
        momentView.setOnClickListener(null);
        momentView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        qzoneView.setOnClickListener(null);
        qzoneView = null;
        weiboView.setOnClickListener(null);
        weiboView = null;
        linkView.setOnClickListener(null);
        linkView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        emptyView.setOnClickListener(null);
        emptyView = null;
    }
}
