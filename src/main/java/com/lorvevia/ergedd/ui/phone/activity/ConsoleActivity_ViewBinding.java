/*
 * Connects the two console buttons to ConsoleActivity.addCounts and cleanCache through debouncing
 * click listeners, and keeps each view so unbind can detach it. Views are looked up under the
 * window decor view unless another root is passed. Each lookup fails with an error naming its
 * handler when the id is missing. unbind is single-use, and a second call throws
 * IllegalStateException.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ConsoleActivity_ViewBinding implements Unbinder {
    private ConsoleActivity target;
    private View addPlayCountsView;
    private View cleanCacheView;

    @UiThread
    public ConsoleActivity_ViewBinding(ConsoleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConsoleActivity_ViewBinding(final ConsoleActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView( source, R.id.add_play_counts, "method 'addCounts'");
        this.addPlayCountsView = view;
        // DebouncingOnClickListener ignores further taps until the main thread re-enables it after
        // the current tap has been handled.
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addCounts(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.clean_cache, "method 'cleanCache'");
        this.cleanCacheView = view2;
        view2.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cleanCache(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (this.target == null) {
            throw new IllegalStateException( "Bindings already cleared.");
        } else {
            // target is cleared before the views, so a repeated call reaches the guard above and
            // throws.
            this.target = null;
            this.addPlayCountsView.setOnClickListener(null);
            this.addPlayCountsView = null;
            this.cleanCacheView.setOnClickListener(null);
            this.cleanCacheView = null;
        }
    }
}
