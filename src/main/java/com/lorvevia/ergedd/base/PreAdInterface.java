package com.lorvevia.ergedd.base;

/**
 * Told how fetching the ad shown before a video went: complete with its title, text and image
 * (all "" when there is none), loading while it loads, timeout when it took too long.
 */
public interface PreAdInterface {
    void complete(String title, String content, String image);

    void loading();

    void timeout();
}
