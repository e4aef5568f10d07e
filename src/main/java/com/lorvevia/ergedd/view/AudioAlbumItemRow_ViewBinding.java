/*
 * Fills AudioAlbumItemRow's tile array from the three tile ids in its layout and clears it on
 * unbind. Each lookup throws if its view is missing or is not an AudioAlbumItemView.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioAlbumItemRow_ViewBinding implements Unbinder {
    private AudioAlbumItemRow target;

    @UiThread
    public AudioAlbumItemRow_ViewBinding(AudioAlbumItemRow target) {
        this(target, target);
    }

    @UiThread
    public AudioAlbumItemRow_ViewBinding(AudioAlbumItemRow target, View source) {
        this.target = target;

        // arrayFilteringNull builds the array while dropping nulls; since each required lookup
        // throws instead of returning null, the array here holds all three tiles.
        target.audioAlbumItemViews = Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.audio_album_item_0, "field 'audioAlbumItemViews'", AudioAlbumItemView.class),
                Utils.findRequiredViewAsType(source, R.id.audio_album_item_1, "field 'audioAlbumItemViews'", AudioAlbumItemView.class),
                Utils.findRequiredViewAsType(source, R.id.audio_album_item_2, "field 'audioAlbumItemViews'", AudioAlbumItemView.class));
    }

    @CallSuper
    @Override
    public void unbind() {
        AudioAlbumItemRow target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.audioAlbumItemViews = null;
    }
}
