package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

/**
 * Binds the playlist row's cover, title and count.
 */
public class PlayListItem_ViewBinding implements Unbinder {
    private PlayListItem target;

    @UiThread
    public PlayListItem_ViewBinding(PlayListItem target) {
        // Looks the views up inside the row itself, so its layout must be inflated first.
        this(target, target);
    }

    @UiThread
    public PlayListItem_ViewBinding(final PlayListItem target, View source) {
        this.target = target;

        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RoundCornerNetworkImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.counts = Utils.findRequiredViewAsType(source, R.id.counts, "field 'counts'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayListItem target = this.target;
        // A second unbind() throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cover = null;
        target.title = null;
        target.counts = null;
    }
}
