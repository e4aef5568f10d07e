package com.lorvevia.ergedd.data;

/**
 * A promotion entry of the settings or profile screen, for one channel.
 */
public class PromotionConfig {
    private String channel;
    private String title;
    private String url;
    private boolean show;

    public String getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShow() {
        return show;
    }
}
