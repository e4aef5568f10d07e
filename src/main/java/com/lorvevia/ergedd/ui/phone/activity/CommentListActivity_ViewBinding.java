/*
 * Wires the post-comment button of a CommentListActivity to its onPostClick method and removes
 * that wiring on unbind. The one-argument constructor looks the button up under the activity's
 * window decor view, so the layout must already be set. unbind may run only once and clears both
 * the listener and the references to the activity.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class CommentListActivity_ViewBinding implements Unbinder {
    private CommentListActivity target;
    private View postCommentView;

    @UiThread
    public CommentListActivity_ViewBinding(CommentListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentListActivity_ViewBinding(final CommentListActivity target, View source) {
        this.target = target;
        // findRequiredView throws when R.id.btn_post_comment is missing from source, and the
        // quoted text names the bound method in that error.
        View view = Utils.findRequiredView (source, R.id.btn_post_comment, "method 'onPostClick'");
        this.postCommentView = view;
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPostClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (this.target == null) {
            throw new IllegalStateException( "Bindings already cleared.");
        } else {
            this.target = null;
            this.postCommentView.setOnClickListener(null);
            this.postCommentView = null;
        }
    }
}
