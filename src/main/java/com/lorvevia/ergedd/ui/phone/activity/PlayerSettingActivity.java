/*
 * Settings screen with three switches for video playback, each read from and written to
 * Preferences: one allows playback over mobile data, one sets a cache control flag and one chooses
 * the player. initData copies the stored values into the switches, then bindEvent attaches
 * handlers that flip a switch and store its new value. The player switch row is hidden unless
 * VideoPlayerStrategy targets the Exo player and the app is not in English mode.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.ergedd.view.togglebutton.ToggleButton;
import com.lorvevia.library.player.VideoPlayerStrategy;

public class PlayerSettingActivity extends UIBaseActivity {

    @BindView(R.id.player_select_toggle)
    public ToggleButton mPlayerSelectToggleButton;

    @BindView(R.id.wifi_switch)
    public ToggleButton mWifiControllerToggleButton;

    @BindView(R.id.cache_switch)
    public ToggleButton mCacheControllerToggleButton;

    @BindView(R.id.player_select_view)
    public View mPlayerSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_setting);
        ButterKnife.bind(this);
        // initData runs before bindEvent, so the initial setToggle calls happen before any handler
        // is attached.
        initData();
        bindEvent();
        setBackButton(true);
        setActivityTitle(R.string.title_player_setting);
    }

    private void initData() {
        // The switch shows the inverse of the wifi-only preference: on means playback over mobile
        // data is allowed, so a stored wifiOnly of true shows the switch off.
        boolean toggle = !Preferences.getPreferences(mActivity).getWifiOnly();
        mWifiControllerToggleButton.setToggle(toggle, true);
        mCacheControllerToggleButton.setToggle(Preferences.getPreferences(mActivity).getCacheControl(), true);
        // On means the original player is not forced.
        mPlayerSelectToggleButton.setToggle(!Preferences.getPreferences(mActivity).isForceUseOriginalPlayer(), false);

        if (!VideoPlayerStrategy.isTargetExo() || BabySongApplicationProxy.isEnglish()) {
            mPlayerSelectView.setVisibility(View.GONE);
        }
    }

    private void bindEvent() {
        mWifiControllerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the switch off takes effect at once; turning it on needs the user to
                // confirm the data usage dialog first.
                if (mWifiControllerToggleButton.getToggleOn()) {
                    mWifiControllerToggleButton.toggleOff();
                    boolean wifiOnly = true;
                    Preferences.getPreferences(mActivity).setWifiOnly(wifiOnly);
                } else {
                    new ZZOkCancelDialog.Build()
                            .setLayoutId(R.layout.dialog_content)
                            .setTitle("提醒")
                            .setMessage("2G/3G/4G网络播放会产生较多流量，确定使用")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mWifiControllerToggleButton.toggleOn();
                                    boolean wifiOnly = false;
                                    Preferences.getPreferences(mActivity).setWifiOnly(wifiOnly);
                                }
                            })
                            .setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Writes wifi-only true again, matching the switch, which is
                                    // not toggled on this path.
                                    boolean wifiOnly = true;
                                    Preferences.getPreferences(mActivity).setWifiOnly(wifiOnly);
                                }
                            })
                            .build(mActivity).show();
                }
            }
        });

        mCacheControllerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the state before flipping it, and the stored value is the new state: a
                // switch that was on before the click stores false.
                final boolean val = mCacheControllerToggleButton.getToggleOn();
                if (val) {
                    mCacheControllerToggleButton.toggleOff();
                } else {
                    mCacheControllerToggleButton.toggleOn();
                }
                final boolean cc = !val;
                Preferences.getPreferences(mActivity).setCacheControl(cc);
            }
        });

        // When the switch is off, the ORIGINAL player's enum name is stored; when it is on, an
        // empty string is stored instead.
        mPlayerSelectToggleButton.setOnToggleChanged(on -> {
            Preferences.getPreferences(mActivity).setForceUseOriginalPlayer(
                !on ? VideoPlayerStrategy.Player.ORIGINAL.name() : "");
        });
    }

}
