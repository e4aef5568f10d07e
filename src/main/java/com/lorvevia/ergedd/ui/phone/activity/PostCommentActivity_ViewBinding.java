/*
 * Looks up the comment screen's required views by id and stores them in the activity's fields,
 * then attaches a click handler to the submit view that calls target.submit(). unbind() reverses
 * this: it clears those fields and the listener and drops the activity. The binding must therefore
 * be built after the layout is set, and undone at most once. If a required id is absent from the
 * layout, ButterKnife's lookup throws while the binding is being constructed.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.EvaluatorView;

/**
 * Binds the comment screen's text box, stars and hint, and routes taps on submit to submit().
 */
public class PostCommentActivity_ViewBinding implements Unbinder {
    private PostCommentActivity target;

    /**
     * Kept so unbind() can take the click listener off the same view it was set on.
     */
    private View viewSubmit;

    @UiThread
    public PostCommentActivity_ViewBinding(PostCommentActivity target) {
        // Views are looked up from the window's decor view, so setContentView must run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostCommentActivity_ViewBinding(final PostCommentActivity target, View source) {
        this.target = target;

        View view;
        target.editText = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'editText'", EditText.class);
        target.evaluatorView = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'evaluatorView'", EvaluatorView.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.rating_hint, "field 'hint'", TextView.class);
        // Only a plain View is needed here, since nothing but its click listener is used; the
        // description string names the bound method in the lookup's error message.
        view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
        viewSubmit = view;
        // ButterKnife's debouncing listener ignores taps that arrive before the previous tap has
        // been handled, so a quick double tap calls submit() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PostCommentActivity target = this.target;
        // A second unbind() throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated call hits the check above.
        this.target = null;

        target.editText = null;
        target.evaluatorView = null;
        target.hint = null;

        // Removing the listener ends the anonymous listener's hold on the activity through target.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
