/*
 * Attaches the pay screen's views to PayActivity's fields, routes clicks on three of them to its
 * onViewClicked method, and detaches everything on unbind. The first constructor uses the activity
 * window's decor view as the lookup root, and the second looks up each id under the given source
 * view, so the layout must already be inflated. The three click targets are kept in private fields
 * because unbind must still reach them to remove their listeners after the target reference is
 * cleared. unbind works once per instance, and a second call throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.AccountView;
import com.lorvevia.ergedd.view.MyListView;
import com.lorvevia.ergedd.view.MyScrollView;

public class PayActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null and uses that null as the sign that bindings
     * were already cleared.
     */
    private PayActivity target;
    /**
     * Views that carry click listeners, kept so unbind can detach them; the other bound views get
     * no listener and need no field here.
     */
    private View payConfirmBtnView;
    private View payVipAgreementView;
    private View payRenewAgreementView;

    @UiThread
    public PayActivity_ViewBinding(PayActivity target) {
        // Delegates with the window's decor view, so every lookup covers the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayActivity_ViewBinding(final PayActivity target, View source) {
        this.target = target;

        target.accountView = Utils.findRequiredViewAsType(source, R.id.account_view, "field 'accountView'", AccountView.class);
        target.payExchangeListview = Utils.findRequiredViewAsType(source, R.id.pay_exchange_listview, "field 'payExchangeListview'", MyListView.class);
        // The view is fetched once as a plain View and then cast, because the same instance both
        // fills the field and receives the listener; a missing id throws with this message naming
        // both uses.
        View view = Utils.findRequiredView(source, R.id.pay_confirm_btn, "field 'payConfirmBtn' and method 'onViewClicked'");
        target.payConfirmBtn = Utils.castView(view, R.id.pay_confirm_btn, "field 'payConfirmBtn'", RelativeLayout.class);
        this.payConfirmBtnView = view;
        // DebouncingOnClickListener suppresses repeated taps in quick succession, so a fast double
        // tap on confirm reaches onViewClicked once; the clicked view is passed on so the activity
        // can tell the three buttons apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.openText = Utils.findRequiredViewAsType(source, R.id.pay_open_text, "field 'openText'", TextView.class);
        target.settingVipLayout = Utils.findRequiredViewAsType(source, R.id.setting_vip_layout, "field 'settingVipLayout'", RelativeLayout.class);
        target.payVipLayout = Utils.findRequiredViewAsType(source, R.id.pay_vip_layout, "field 'payVipLayout'", RelativeLayout.class);
        target.settingVipAddLayout = Utils.findRequiredViewAsType(source, R.id.setting_vip_add_layout, "field 'settingVipAddLayout'", RelativeLayout.class);
        View view1 = Utils.findRequiredView(source, R.id.pay_vip_agreement, "field 'payVipAgreement' and method 'onViewClicked'");
        target.payVipAgreement = Utils.castView(view1, R.id.pay_vip_agreement, "field 'payVipAgreement'", RelativeLayout.class);
        this.payVipAgreementView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.pay_renew_agreement, "field 'payRenewAgreement' and method 'onViewClicked'");
        target.payRenewAgreement = Utils.castView(view2, R.id.pay_renew_agreement, "field 'payRenewAgreement'", RelativeLayout.class);
        this.payRenewAgreementView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.imgNetworkErrorDefault = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'imgNetworkErrorDefault'", ImageView.class);
        target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
        target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", MyScrollView.class);
        target.vipRightLayout = Utils.findRequiredViewAsType(source, R.id.setting_vip_right_layout, "field 'vipRightLayout'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PayActivity target = this.target;
        // A second unbind on the same instance fails here instead of writing through a cleared
        // target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.accountView = null;
        target.payExchangeListview = null;
        target.payConfirmBtn = null;
        target.openText = null;
        target.settingVipLayout = null;
        target.payVipLayout = null;
        target.settingVipAddLayout = null;
        target.payVipAgreement = null;
        target.payRenewAgreement = null;
        target.imgNetworkErrorDefault = null;
        target.pbarNetworkErrorLoading = null;
        target.mainContent = null;
        target.vipRightLayout = null;

        // Removing the listeners stops these views from holding the anonymous listeners, which
        // reference the activity.
        this.payConfirmBtnView.setOnClickListener(null);
        this.payConfirmBtnView = null;
        this.payVipAgreementView.setOnClickListener(null);
        this.payVipAgreementView = null;
        this.payRenewAgreementView.setOnClickListener(null);
        this.payRenewAgreementView = null;
    }
}
