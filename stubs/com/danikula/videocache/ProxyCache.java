// Stand-in for AndroidVideoCache's ProxyCache (com.danikula.videocache), which the registry doesn't
// serve. The app only names its Config type, in HttpProxyCacheServer.setAvinfo.
package com.danikula.videocache;

public class ProxyCache {

    /** Media details of a URL handed to the cache; the stand-in's cache needs none of them. */
    public static class Config {
    }
}
