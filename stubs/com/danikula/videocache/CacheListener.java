// Stand-in for AndroidVideoCache's CacheListener (com.danikula.videocache), which the registry
// doesn't serve. HttpProxyCacheServer tells it, on the main thread, how much of a URL is cached:
// the ".download" file while caching, then the finished file with 100.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
