/*
 * Connects the fields of UnlockDialog to views in its layout and routes clicks on three of those
 * views to the dialog's handler methods. The two-argument constructor does all the lookups and
 * wiring, and unbind reverses them. The root, container and close views are also kept in this
 * object's own fields so that unbind can detach their listeners. A binding can be unbound only
 * once, because unbind clears target and a second call finds it null and throws.
 */
package com.lorvevia.ergedd.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class UnlockDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private UnlockDialog target;

    /**
     * The root view, kept only so unbind can remove its click listener; the next two fields do the
     * same for the container and close views.
     */
    private View view7f08029d;

    private View view7f0800a7;

    private View view7f0800a5;

    @UiThread
    public UnlockDialog_ViewBinding(UnlockDialog target) {
        // Searches the window's decor view, so the dialog's content view must already be set or
        // the required lookups below find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UnlockDialog_ViewBinding(final UnlockDialog target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws if the id is not under source, so a layout missing any of
        // these views fails here instead of leaving a null field; the quoted text names the field
        // in that error.
        target.tip = Utils.findRequiredView(source, R.id.tip_container, "field 'tip'");
        target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
        target.question = Utils.findRequiredViewAsType(source, R.id.unlock_question, "field 'question'", TextView.class);
        target.input = Utils.findRequiredViewAsType(source, R.id.unlock_input, "field 'input'", TextView.class);
        // One lookup serves both the root field and the rootClick handler, and the view is
        // remembered for unbind.
        view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'rootClick'");
        target.root = view;
        view7f08029d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The handlers on this dialog take no arguments, so the clicked view p0 is not
                // passed on.
                target.rootClick();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.container, "field 'dialogContainer' and method 'containerClick'");
        // castView also checks that the found view is a LinearLayout and throws with the given
        // description if it is not.
        target.dialogContainer = Utils.castView(view, R.id.container, "field 'dialogContainer'", LinearLayout.class);
        view7f0800a7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.containerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "field 'closeView' and method 'closeClick'");
        // The close view must be an ImageView; clicks on it go to closeClick.
        target.closeView = Utils.castView(view, R.id.close, "field 'closeView'", ImageView.class);
        view7f0800a5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeClick();
            }
        });
        target.inputUnderline = Utils.findRequiredView(source, R.id.input_underline, "field 'inputUnderline'");
        target.divideLine = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLine'");
        // Fills btns in id order, so btns[i] is the view with id btn_i; the required lookups throw
        // rather than return null, so the filter drops nothing and the array holds ten views.
        target.btns = Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.btn_0, "field 'btns'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'btns'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'btns'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.btn_3, "field 'btns'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.btn_4, "field 'btns'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.btn_5, "field 'btns'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.btn_6, "field 'btns'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.btn_7, "field 'btns'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.btn_8, "field 'btns'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.btn_9, "field 'btns'", TextView.class));
        // Built in the same order as btns, so index i in both arrays comes from btn_i and
        // btn_bg_i.
        target.btn_bgs = Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.btn_bg_0, "field 'btn_bgs'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btn_bg_1, "field 'btn_bgs'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btn_bg_2, "field 'btn_bgs'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btn_bg_3, "field 'btn_bgs'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btn_bg_4, "field 'btn_bgs'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btn_bg_5, "field 'btn_bgs'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btn_bg_6, "field 'btn_bgs'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btn_bg_7, "field 'btn_bgs'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btn_bg_8, "field 'btn_bgs'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btn_bg_9, "field 'btn_bgs'", RelativeLayout.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target to a local before clearing the field, so the fields below can still be
        // cleared.
        UnlockDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor set, so the dialog no longer holds these views.
        target.tip = null;
        target.tipText = null;
        target.question = null;
        target.input = null;
        target.root = null;
        target.title = null;
        target.dialogContainer = null;
        target.closeView = null;
        target.inputUnderline = null;
        target.divideLine = null;
        target.btns = null;
        target.btn_bgs = null;

        // Removing the listeners drops the anonymous listeners, each of which holds a reference to
        // the dialog.
        view7f08029d.setOnClickListener(null);
        view7f08029d = null;
        view7f0800a7.setOnClickListener(null);
        view7f0800a7 = null;
        view7f0800a5.setOnClickListener(null);
        view7f0800a5 = null;
    }
}
