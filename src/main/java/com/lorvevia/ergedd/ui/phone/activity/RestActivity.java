package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.SoundTool;

/**
 * The screen the parents' limits open instead of the videos: type 1 when the time of use since
 * the last rest reached the limit, type 2 in sleep mode. It says so and plays the matching sound;
 * back closes it.
 */
public class RestActivity extends UIBaseActivity {
    private static final String EXTRA_TYPE = "type";
    private static final int TYPE_SLEEP = 2;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, RestActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest);
        boolean sleep = getIntent().getIntExtra(EXTRA_TYPE, 0) == TYPE_SLEEP;
        ((TextView) findViewById(R.id.rest_hint)).setText(sleep ? R.string.rest_hint_sleep : R.string.rest_hint_rest);
        // SoundTool's sounds are loaded while the home screen exists; without it this is silent.
        SoundTool.play(sleep ? R.raw.sleep : R.raw.rest);
    }
}
