// Stand-in for AndroidVideoCache's ProxyCacheUtils (com.danikula.videocache), which the registry
// doesn't serve. Written from the app's call: getProxy hands out one caching server per cache
// folder.
package com.danikula.videocache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ProxyCacheUtils {

    private static final Map<String, HttpProxyCacheServer> servers = new HashMap<>();

    public static synchronized HttpProxyCacheServer getProxy(Context context, String cacheDirectory) {
        HttpProxyCacheServer server = servers.get(cacheDirectory);
        if (server == null) {
            server = new HttpProxyCacheServer(context, cacheDirectory);
            servers.put(cacheDirectory, server);
        }
        return server;
    }
}
