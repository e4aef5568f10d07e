/*
 * Binds PlayerSettingActivity's three ToggleButton fields and its player selection row by id,
 * searching the activity's decor view when only the activity is given. The toggles are checked to
 * be ToggleButton instances, while the row is taken as a plain View, and a missing id throws.
 * unbind nulls the four fields and throws if bindings were already cleared.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.togglebutton.ToggleButton;

public class PlayerSettingActivity_ViewBinding implements Unbinder {
    private PlayerSettingActivity target;

    @UiThread
    public PlayerSettingActivity_ViewBinding(PlayerSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlayerSettingActivity_ViewBinding(PlayerSettingActivity target, View source) {
        this.target = target;

        target.mPlayerSelectToggleButton = Utils.findRequiredViewAsType(source, R.id.player_select_toggle, "field 'mPlayerSelectToggleButton'", ToggleButton.class);
        target.mWifiControllerToggleButton = Utils.findRequiredViewAsType(source, R.id.wifi_switch, "field 'mWifiControllerToggleButton'", ToggleButton.class);
        target.mCacheControllerToggleButton = Utils.findRequiredViewAsType(source, R.id.cache_switch, "field 'mCacheControllerToggleButton'", ToggleButton.class);
        // Taken as a plain View with no cast, since the activity only changes this row's
        // visibility.
        target.mPlayerSelectView = Utils.findRequiredView(source, R.id.player_select_view, "field 'mPlayerSelectView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        PlayerSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPlayerSelectToggleButton = null;
        target.mWifiControllerToggleButton = null;
        target.mCacheControllerToggleButton = null;
        target.mPlayerSelectView = null;
    }
}
