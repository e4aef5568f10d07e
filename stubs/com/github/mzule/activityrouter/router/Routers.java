// Stand-in for the ActivityRouter library's Routers (com.github.mzule.activityrouter), which the
// registry doesn't serve. Written from the app's calls: open(context, url) starts the activity whose
// @Router pattern matches the URL (e.g. "ergedd://album/12" matches "album/:albumId"), with each
// ":name" segment and each query parameter as a String extra and the whole URL as KEY_RAW_URL.
// Without the library's annotation processor the routes are found at run time: the app's
// activities come from the PackageManager (the manifest lists them) and their @Router
// annotations are read by reflection.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.List;

public class Routers {

    public static final String KEY_RAW_URL = "com.github.mzule.activityrouter.router.KeyRawUrl";

    private static List<Route> routes;

    /** Returns false when no activity's route matches the URL. */
    public static boolean open(Context context, String url) {
        Uri uri = Uri.parse(url);
        List<String> segments = new ArrayList<>();
        if (uri.getHost() != null) {
            segments.add(uri.getHost());
        }
        segments.addAll(uri.getPathSegments());
        for (Route route : getRoutes(context)) {
            Intent intent = route.match(context, segments);
            if (intent == null) {
                continue;
            }
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    intent.putExtra(name, uri.getQueryParameter(name));
                }
            }
            intent.putExtra(KEY_RAW_URL, url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private static synchronized List<Route> getRoutes(Context context) {
        if (routes != null) {
            return routes;
        }
        List<Route> found = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    Class<?> type;
                    try {
                        type = Class.forName(activity.name, false, context.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                    Router router = type.getAnnotation(Router.class);
                    if (router == null) {
                        continue;
                    }
                    for (String pattern : router.value()) {
                        found.add(new Route(pattern, type));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        routes = found;
        return routes;
    }

    private static class Route {
        final List<String> segments;
        final Class<?> activity;

        Route(String pattern, Class<?> activity) {
            this.segments = new ArrayList<>();
            for (String segment : pattern.split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(segment);
                }
            }
            this.activity = activity;
        }

        /** The intent that opens this route's activity for the URL's segments, or null if they differ. */
        Intent match(Context context, List<String> url) {
            if (url.size() != segments.size()) {
                return null;
            }
            Intent intent = new Intent(context, activity);
            for (int i = 0; i < segments.size(); i++) {
                String segment = segments.get(i);
                if (segment.startsWith(":")) {
                    intent.putExtra(segment.substring(1), url.get(i));
                } else if (!segment.equals(url.get(i))) {
                    return null;
                }
            }
            return intent;
        }
    }
}
