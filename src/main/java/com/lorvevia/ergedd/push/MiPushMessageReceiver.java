package com.lorvevia.ergedd.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lorvevia.ergedd.data.mipush.MiPushModel;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;

/**
 * Receives the push messages. Each one's content is a MiPushModel as JSON; the home screen opens
 * and goes on to the model's link (MainActivity.start(Context, MiPushModel)).
 */
public class MiPushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_CONTENT = "content";

    /**
     * The id the push service registered this device under. The push SDK here is a stand-in that
     * registers with no server, so there is none.
     */
    public static String getRegId() {
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushModel model = new Gson().fromJson(intent.getStringExtra(EXTRA_CONTENT), MiPushModel.class);
        MainActivity.start(context, model);
    }
}
