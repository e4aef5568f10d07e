/*
 * Shows the screen-casting help page, puts the app name into the third step's text and reports
 * analytics under the page key player.tv.intro.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.TrackUtil;

/**
 * 投屏帮助界面
 */

public class DlnaHelpActivity extends UIBaseActivity{

    private static final String PV = "player.tv.intro";
    private static final String TRACK_EVENT_VIEW = "view";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_help);
        setActivityTitle(R.string.title_dlna);
        setBackButton(true);
        TextView tvThree = (TextView) findViewById(R.id.tv_three);
        // The step-three string is a format string, and its one argument is the app name from
        // DeviceUtils.
        tvThree.setText(getString(R.string.tv_help_step_three_title,
                DeviceUtils.getAppName(this)));
        TrackUtil.trackEvent(PV, TRACK_EVENT_VIEW);
    }

    /**
     * onPageStart here and onPageEnd in onPause use the same key, so each span in which the page
     * is visible is reported as one page session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, PV);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, PV);
    }
}
