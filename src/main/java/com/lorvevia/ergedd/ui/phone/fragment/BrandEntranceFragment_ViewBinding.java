/*
 * Copies the three views marked with @BindView in BrandEntranceFragment out of the inflated layout
 * into that fragment's fields, and sets them back to null on unbind. ButterKnife.bind(this, view)
 * in the fragment is what creates this object.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class BrandEntranceFragment_ViewBinding implements Unbinder {
    private BrandEntranceFragment target;

    @UiThread
    public BrandEntranceFragment_ViewBinding(BrandEntranceFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_songlist_fragment_lists, "field 'recyclerView'", RecyclerView.class);
        target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'mLoadingBar'", ProgressBar.class);
        target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'mEmptyImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BrandEntranceFragment target = this.target;
        // target is set to null right after this check, so a second unbind throws instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.mLoadingBar = null;
        target.mEmptyImage = null;
    }
}
