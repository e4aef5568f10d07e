/*
 * Binds AudioAlbumItemView's cover, count and title fields to the views in its inflated layout and
 * nulls them again on unbind. A missing id or a view of the wrong class makes the constructor
 * throw, naming the field.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioAlbumItemView_ViewBinding implements Unbinder {
    private AudioAlbumItemView target;

    @UiThread
    public AudioAlbumItemView_ViewBinding(AudioAlbumItemView target) {
        this(target, target);
    }

    @UiThread
    public AudioAlbumItemView_ViewBinding(AudioAlbumItemView target, View source) {
        this.target = target;

        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        // The count field is bound to the playlist_count id, so field and id names differ here.
        target.counts = Utils.findRequiredViewAsType(source, R.id.playlist_count, "field 'counts'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AudioAlbumItemView target = this.target;
        // A second unbind throws IllegalStateException because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cover = null;
        target.counts = null;
        target.title = null;
    }
}
