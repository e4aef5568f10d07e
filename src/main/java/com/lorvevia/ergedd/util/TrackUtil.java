/*
 * Sends usage events to Umeng: each trackEvent overload builds a fresh attribute map and passes it
 * through onEvent, with the category as the event id and the application as context. trackPageView
 * is one more event, while onPageStart and onPageEnd go straight to MobclickAgent.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics through Umeng. An event is named by its category (usually the page) and
 * carries the action, and optionally a label and a value, as attributes.
 */
public class TrackUtil {

    public static void trackEvent(String category, String action) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("action", action);
        onEvent(category, attributes);
    }

    public static void trackEvent(String category, String action, String label, long value) {
        // The number becomes decimal text, e.g. 42 gives "42", so each attribute value sent is a
        // string.
        trackEvent(category, action, label, String.valueOf(value));
    }

    public static void trackEvent(String category, String action, String label, int value) {
        trackEvent(category, action, label, String.valueOf(value));
    }

    public static void trackEvent(String category, String action, String label, String value) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("action", action);
        attributes.put("label", label);
        attributes.put("value", value);
        onEvent(category, attributes);
    }

    public static void trackPageView(String page) {
        // A page view is logged under the page's own name as the event, with action "pageview".
        trackEvent(page, "pageview");
    }

    public static void onPageStart(Context context, String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(Context context, String page) {
        MobclickAgent.onPageEnd(page);
    }

    private static void onEvent(String category, Map<String, String> attributes) {
        // The application context is used here, so callers of trackEvent need no Context of their
        // own.
        MobclickAgent.onEvent(BabySongApplicationProxy.getApplication(), category, attributes);
    }
}
