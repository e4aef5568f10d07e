/*
 * Looks up the five text views of the payment success layout, assigns them to PaySuccessActivity's
 * fields, and clears those fields again on unbind. The one-argument constructor searches the
 * activity window's decor view, and each lookup throws if its id is missing or the view is not a
 * TextView. No listeners are attached, so unbind only nulls fields, and it throws if called a
 * second time.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
    private PaySuccessActivity target;

    @UiThread
    public PaySuccessActivity_ViewBinding(PaySuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaySuccessActivity_ViewBinding(PaySuccessActivity target, View source) {
        this.target = target;

        target.paySuccessUsername = Utils.findRequiredViewAsType(source, R.id.pay_success_username, "field 'paySuccessUsername'", TextView.class);
        target.paySuccessMoney = Utils.findRequiredViewAsType(source, R.id.pay_success_money, "field 'paySuccessMoney'", TextView.class);
        target.paySuccessProduct = Utils.findRequiredViewAsType(source, R.id.pay_success_product, "field 'paySuccessProduct'", TextView.class);
        target.paySuccessTime = Utils.findRequiredViewAsType(source, R.id.pay_success_time, "field 'paySuccessTime'", TextView.class);
        target.paySuccessEndTime = Utils.findRequiredViewAsType(source, R.id.pay_success_end_time, "field 'paySuccessEndTime'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PaySuccessActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes any repeat unbind hit the check above.
        this.target = null;

        target.paySuccessUsername = null;
        target.paySuccessMoney = null;
        target.paySuccessProduct = null;
        target.paySuccessTime = null;
        target.paySuccessEndTime = null;
    }
}
