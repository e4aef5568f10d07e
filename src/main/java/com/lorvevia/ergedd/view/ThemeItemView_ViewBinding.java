/*
 * Fills ThemeItemView's three view fields from a source view and clears them on unbind. The
 * one-argument constructor uses the item itself as the source. findRequiredViewAsType throws if an
 * id is missing or the view found is not of the expected class.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class ThemeItemView_ViewBinding implements Unbinder {
    private ThemeItemView target;

    @UiThread
    public ThemeItemView_ViewBinding(ThemeItemView target) {
        this(target, target);
    }

    @UiThread
    public ThemeItemView_ViewBinding(ThemeItemView target, View source) {
        this.target = target;

        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RoundedImageView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThemeItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first turns a second unbind into the IllegalStateException above.
        this.target = null;

        target.cover = null;
        target.checkbox = null;
        target.title = null;
    }
}
