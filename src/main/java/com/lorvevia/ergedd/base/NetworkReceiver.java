/*
 * Listens for connectivity broadcasts, reads the active network and posts a NetworkChangedEvent on
 * the default EventBus. A connected network is classed as Wi-Fi, mobile or other, and the download
 * queue is then told to resume, with a flag for Wi-Fi.
 */
package com.lorvevia.ergedd.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lorvevia.ergedd.download.DownloadQueue;

import de.greenrobot.event.EventBus;

public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkReceiver";
    /**
     * Static so it spans every broadcast; starting true means the first loss of connection after
     * start is reported.
     */
    private static boolean lastConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = null;
                try {
                    // Any failure here, including a missing service, is logged and leaves info
                    // null, which is then handled as disconnected.
                    info = manager.getActiveNetworkInfo();
                } catch (Exception e) {
                    Log.e(TAG, "getActiveNetworkInfo failed.");
                }

                boolean isOK = info != null && info.isConnected();
                boolean isWiFi = false;
                if (isOK) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        EventBus.getDefault().post(new NetworkChangedEvent(true, NetworkChangedEvent.TYPE_WIFI));
                        isWiFi = true;
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        EventBus.getDefault().post(new NetworkChangedEvent(true, NetworkChangedEvent.TYPE_MOBILE));
                    } else {
                        EventBus.getDefault().post(new NetworkChangedEvent(true, NetworkChangedEvent.TYPE_OTHER));
                    }
                    lastConnected = true;

                    // Runs on every connected broadcast, even one that repeats an existing
                    // connection, since lastConnected is not checked on this branch.
                    DownloadQueue.getInstance().resumeDownload(isWiFi);
                } else {
                    // Only the first disconnected broadcast after a connection posts an event;
                    // later ones are dropped until a connection sets the flag again.
                    if (lastConnected) {
                        EventBus.getDefault().post(new NetworkChangedEvent(false, NetworkChangedEvent.TYPE_NONE));
                        lastConnected = false;
                    }
                }
                break;
        }

    }
}
