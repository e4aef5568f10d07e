/*
 * Counts events in preferences and uploads them as one aggregated JSON object. trackEvent appends
 * an event worth 1. upload sums the stored events per key and sends the result. On success, or on
 * failure while a network is available, the events counted in that upload are dropped and any
 * stored since are kept.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.brironix.ergedd.api.Api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocalTrackUtil {

    public static void trackEvent(String type, String action, String tag) {
        Event event = new Event(type, action, tag);
        Preferences.getPreferences(BabySongApplicationProxy.getApplication()).addEvent(event);
    }

    /**
     * Returns true once a request is enqueued, before its outcome is known. It returns false when
     * nothing is stored or an exception occurs.
     */
    public static boolean upload() {
        try {
            ArrayList<Event> events = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getEvents();
            if (events != null && events.size() > 0) {
                // 将数据Merge至一条JSON
                HashMap<String, Integer> stats = new HashMap<String, Integer>();
                for (Event evt : events) {
                    // Events with the same key merge: three stored "a.b.c" events become
                    // {"a.b.c":3}.
                    if (stats.containsKey(evt.key)) {
                        stats.put(evt.key, stats.get(evt.key) + evt.value);
                    } else {
                        stats.put(evt.key, evt.value);
                    }
                }
                JSONObject eventJson = new JSONObject();
                for (Map.Entry<String, Integer> entry : stats.entrySet()) {
                    eventJson.put(entry.getKey(), entry.getValue());
                }
                // 上报
                final int sentCount = events.size();
                Api.device().logs(eventJson.toString()).enqueue(new BaseApiListener<Void>() {
                    @Override
                    protected void onApiSuccess(Void response) {
                        LocalTrackUtil.clearSent(sentCount);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        // Without Wi-Fi or cellular the events stay stored for a later upload.
                        // With either available, a failed upload discards them the same way
                        // success does.
                        if (Utility.isWifiOk(BabySongApplicationProxy.getApplication()) ||
                                Utility.isCellOk(BabySongApplicationProxy.getApplication())) {
                            LocalTrackUtil.clearSent(sentCount);
                        }
                    }
                });
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clear() {
        Preferences.getPreferences(BabySongApplicationProxy.getApplication()).clearEvents();
    }

    /**
     * Rewrites the stored list minus its first sentCount events. For example, 5 stored with
     * sentCount 3 keeps the events at indexes 3 and 4. If sentCount or fewer events remain, the
     * list ends empty.
     */
    private static void clearSent(int sentCount) {
        Preferences prefs = Preferences.getPreferences(BabySongApplicationProxy.getApplication());
        ArrayList<Event> current = prefs.getEvents();
        prefs.clearEvents();
        if (current != null) {
            for (int i = sentCount; i < current.size(); i++) {
                prefs.addEvent(current.get(i));
            }
        }
    }

    /**
     * Serializable so preferences can persist it. key is "type.action.tag", and value starts at 1
     * and is what upload sums per key.
     */
    public static class Event implements Serializable {

        public String key;
        public int value;

        public Event(String type, String action, String tag) {
            key = type + "." + action + "." + tag;
            value = 1;
        }
    }
}
