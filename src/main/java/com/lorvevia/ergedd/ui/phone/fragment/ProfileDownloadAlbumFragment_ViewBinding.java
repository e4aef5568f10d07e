/*
 * Connects ProfileDownloadAlbumFragment to its inflated layout. The constructor finds each
 * required view in source, stores it in the fragment's fields, and attaches click listeners that
 * forward to the fragment's handler methods. The four views that get listeners are also kept here,
 * so unbind can detach them. unbind nulls the fragment's view fields and the held views; a second
 * call throws instead of running again.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ProfileDownloadAlbumFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, which treats a null here as a repeat call.
     */
    private ProfileDownloadAlbumFragment target;

    /**
     * Views that were given click listeners, kept only so unbind can remove those listeners.
     */
    private View view7f0803f4;
    private View view7f0803f6;
    private View view7f080088;
    private View view7f0802c6;

    @UiThread
    public ProfileDownloadAlbumFragment_ViewBinding(final ProfileDownloadAlbumFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is missing or the view is not of the given class;
        // the string names the field in that error.
        target.mRvDownloadList = Utils.findRequiredViewAsType(source, R.id.rv_profile_download_list, "field 'mRvDownloadList'", RecyclerView.class);
        target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.img_profile_list_empty, "field 'mEmptyImage'", ImageView.class);
        target.mEmptyReminderText = Utils.findRequiredViewAsType(source, R.id.tv_list_empty_reminder, "field 'mEmptyReminderText'", TextView.class);
        // A single lookup serves both the field and the click handler, so the same view is cast
        // into mDeleteText and kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_profile_delete, "field 'mDeleteText' and method 'onDeleteAllClick'");
        target.mDeleteText = Utils.castView(view, R.id.tv_profile_delete, "field 'mDeleteText'", TextView.class);
        view7f0803f4 = view;
        // DebouncingOnClickListener ignores clicks that arrive in rapid succession before
        // forwarding to onDeleteAllClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteAllClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_profile_select_all, "field 'mSelectAllText' and method 'selectAllClick'");
        target.mSelectAllText = Utils.castView(view, R.id.tv_profile_select_all, "field 'mSelectAllText'", TextView.class);
        view7f0803f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectAllClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cache_clean, "field 'cleanCacheText' and method 'onCleanCacheClick'");
        target.cleanCacheText = Utils.castView(view, R.id.cache_clean, "field 'cleanCacheText'", TextView.class);
        view7f080088 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onCleanCacheClick and settingClick receive the clicked view; the other two
                // handlers take no argument.
                target.onCleanCacheClick(v);
            }
        });
        target.mEditFrame = Utils.findRequiredView(source, R.id.rlayout_profile_edit_frame, "field 'mEditFrame'");
        target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
        // The setting view has no field in the fragment; it is looked up only to attach
        // settingClick.
        view = Utils.findRequiredView(source, R.id.setting, "method 'settingClick'");
        view7f0802c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileDownloadAlbumFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the fragment's references to the view hierarchy.
        target.mRvDownloadList = null;
        target.mEmptyImage = null;
        target.mEmptyReminderText = null;
        target.mDeleteText = null;
        target.mSelectAllText = null;
        target.cleanCacheText = null;
        target.mEditFrame = null;
        target.topBar = null;

        // Each listener is removed before its held view is released.
        view7f0803f4.setOnClickListener(null);
        view7f0803f4 = null;
        view7f0803f6.setOnClickListener(null);
        view7f0803f6 = null;
        view7f080088.setOnClickListener(null);
        view7f080088 = null;
        view7f0802c6.setOnClickListener(null);
        view7f0802c6 = null;
    }
}
