/*
 * Connects AccountView's annotated fields to the views in its inflated layout and routes clicks on
 * the two clickable views to onViewClicked. ButterKnife.bind(this) in AccountView.init constructs
 * it with the view as both target and source. The constructor looks up every view by id and fails
 * at once if one is missing or of the wrong type, and unbind reverses this once, clearing the
 * fields and the click listeners.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class AccountView_ViewBinding implements Unbinder {
    private AccountView target;

    /**
     * Kept so unbind can remove the click listeners from the same views they were set on.
     */
    private View memeberSigninView;
    private View memeberSigninScoreLayoutView;

    @UiThread
    public AccountView_ViewBinding(AccountView target) {
        // When a view binds itself, it is both the object receiving the fields and the root
        // searched for ids.
        this(target, target);
    }

    @UiThread
    public AccountView_ViewBinding(final AccountView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another class, naming
        // the field in the message.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RoundedImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.memeberStatus = Utils.findRequiredViewAsType(source, R.id.memeber_status, "field 'memeberStatus'", ImageView.class);
        target.userIdText = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userIdText'", TextView.class);
        View view;
        // The sign-in view is both a field and a click source, so it is found once, cast to
        // TextView, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.memeber_signin, "field 'memeberSignin' and method 'onViewClicked'");
        target.memeberSignin = Utils.castView(view, R.id.memeber_signin, "field 'memeberSignin'", TextView.class);
        memeberSigninView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.memeberSigninScore = Utils.findRequiredViewAsType(source, R.id.memeber_signin_score, "field 'memeberSigninScore'", TextView.class);
        view = Utils.findRequiredView(source, R.id.memeber_signin_score_layout, "field 'memeberSigninScoreLayout' and method 'onViewClicked'");
        target.memeberSigninScoreLayout = Utils.castView(view, R.id.memeber_signin_score_layout, "field 'memeberSigninScoreLayout'", LinearLayout.class);
        memeberSigninScoreLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        AccountView target = this.target;
        // A second unbind throws instead of doing nothing, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.memeberStatus = null;
        target.userIdText = null;
        target.memeberSignin = null;
        target.memeberSigninScore = null;
        target.memeberSigninScoreLayout = null;
        // Removing the listeners means the views no longer reach the AccountView through the
        // anonymous listeners.
        memeberSigninView.setOnClickListener(null);
        memeberSigninView = null;
        memeberSigninScoreLayoutView.setOnClickListener(null);
        memeberSigninScoreLayoutView = null;

    }
}
