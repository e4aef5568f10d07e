/*
 * Implements Butterknife's Unbinder for the splash activity. The constructor fills the activity's
 * view fields from a source view and hooks up the skip button's clicks, and unbind() undoes both.
 * The binding keeps its own reference to the clicked view, so unbind can still detach that view's
 * listener after the activity's fields are cleared.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

/**
 * Binds the splash screen's skip button and its texts, and routes taps on the skip button to
 * onViewClicked.
 */
public class BaseSplashActivity_ViewBinding implements Unbinder {
    private BaseSplashActivity target;

    private View viewRlayoutJumpSplash;

    @UiThread
    public BaseSplashActivity_ViewBinding(BaseSplashActivity target) {
        // Views are looked up from the window's decor view, so setContentView must run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseSplashActivity_ViewBinding(final BaseSplashActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the source view, so each of these
        // three views must exist in the layout; the string names the field in that error.
        target.rlayoutJumpSplashText = Utils.findRequiredViewAsType(source, R.id.rlayout_jump_splash_text, "field 'rlayoutJumpSplashText'", TextView.class);
        target.rlayoutJumpSplashForGDT = Utils.findRequiredView(source, R.id.rlayout_jump_splash_for_gdt, "field 'rlayoutJumpSplashForGDT'");
        // The one lookup serves both the field and the click listener, so the view is cast after
        // the lookup instead of being looked up again.
        view = Utils.findRequiredView(source, R.id.rlayout_jump_splash, "field 'rlayoutJumpSplash' and method 'onViewClicked'");
        target.rlayoutJumpSplash = Utils.castView(view, R.id.rlayout_jump_splash, "field 'rlayoutJumpSplash'", LinearLayout.class);
        // Kept apart from the activity's field, because unbind nulls that field before it removes
        // the listener.
        viewRlayoutJumpSplash = view;
        // DebouncingOnClickListener ignores further taps until the first one is handled, so a
        // quick double tap on skip calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseSplashActivity target = this.target;
        // A second unbind() throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlayoutJumpSplashText = null;
        target.rlayoutJumpSplashForGDT = null;
        target.rlayoutJumpSplash = null;

        // Once the listener is gone, a late tap can no longer reach the activity after unbinding.
        viewRlayoutJumpSplash.setOnClickListener(null);
        viewRlayoutJumpSplash = null;
    }
}
