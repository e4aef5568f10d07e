/*
 * Binds DownloadVideoActivity's nine view fields and four click handlers under a root view, which
 * is the window decor view by default. The fields are assigned directly, so they must not be
 * private in the activity. Each lookup throws with the quoted member names when an id is missing,
 * and castView also throws when the view has the wrong type. unbind sets every field and listener
 * to null and throws if it is called a second time.
 */
package com.lorvevia.ergedd.ui.phone.activity;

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

public class DownloadVideoActivity_ViewBinding implements Unbinder {
    private DownloadVideoActivity target;
    private View cleanCacheView;
    private View backView;
    private View deleteView;
    private View selectAllView;

    @UiThread
    public DownloadVideoActivity_ViewBinding(DownloadVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DownloadVideoActivity_ViewBinding(final DownloadVideoActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView( source, R.id.tv_profile_delete, "field 'mDeleteText' and method 'onDeleteAllClick'");
        // One view serves as both the field and the click source, and its reference is kept in
        // deleteView so unbind can remove the listener.
        target.mDeleteText = Utils.castView( view, R.id.tv_profile_delete, "field 'mDeleteText'", TextView.class);
        this.deleteView = view;
        // The listener ignores further taps until the main thread has re-enabled it after the
        // previous tap.
        view.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteAllClick();
            }
        });
        View view2 = Utils.findRequiredView( source, R.id.tv_profile_select_all, "field 'mSelectAllText' and method 'selectAllClick'");
        target.mSelectAllText = Utils.castView( view2, R.id.tv_profile_select_all, "field 'mSelectAllText'", TextView.class);
        this.selectAllView = view2;
        view2.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectAllClick();
            }
        });
        View view3 = Utils.findRequiredView( source, R.id.cache_clean, "field 'cleanCacheText' and method 'onCleanCacheClick'");
        target.cleanCacheText = Utils.castView( view3, R.id.cache_clean, "field 'cleanCacheText'", TextView.class);
        this.cleanCacheView = view3;
        view3.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCleanCacheClick(v);
            }
        });
        // Fields without a click handler are only looked up, and findRequiredViewAsType checks the
        // view type in the same step.
        target.mEditFrame = Utils.findRequiredView( source, R.id.rlayout_profile_edit_frame, "field 'mEditFrame'");
        target.mRvDownloadList = Utils.findRequiredViewAsType( source, R.id.rv_profile_download_list, "field 'mRvDownloadList'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView( source, R.id.empty_view, "field 'emptyView'");
        View view4 = Utils.findRequiredView( source, R.id.setting, "field 'back' and method 'onBack'");
        target.back = Utils.castView( view4, R.id.setting, "field 'back'", ImageView.class);
        this.backView = view4;
        // The top-left icon closes the screen through onBack, which calls finish.
        view4.setOnClickListener( new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack(v);
            }
        });
        target.topbar = Utils.findRequiredView( source, R.id.top_bar, "field 'topbar'");
        target.topTitle = Utils.findRequiredViewAsType( source, R.id.top_title, "field 'topTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy lets the fields be cleared after this.target is set to null, so a second
        // unbind reaches the guard and throws.
        DownloadVideoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException( "Bindings already cleared.");
        } else {
            this.target = null;
            // Clearing the fields and listeners drops the references that link the views and the
            // activity.
            target.mDeleteText = null;
            target.mSelectAllText = null;
            target.cleanCacheText = null;
            target.mEditFrame = null;
            target.mRvDownloadList = null;
            target.emptyView = null;
            target.back = null;
            target.topbar = null;
            target.topTitle = null;
            this.deleteView.setOnClickListener(null);
            this.deleteView = null;
            this.selectAllView.setOnClickListener(null);
            this.selectAllView = null;
            this.cleanCacheView.setOnClickListener( null);
            this.cleanCacheView = null;
            this.backView.setOnClickListener( null);
            this.backView = null;
        }
    }
}
