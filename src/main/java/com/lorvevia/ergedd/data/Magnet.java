package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.library.player.PreVideo;

/**
 * A self-served ad: the pre-roll video (prevideo) and the target it opens (url, with the button
 * text url_intro).
 */
public class Magnet {
    private String id;
    private String sid;
    private String url;
    private String url_intro;
    private PreVideo prevideo;

    public String getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_intro() {
        return url_intro;
    }

    public PreVideo getPrevideo() {
        return prevideo;
    }

    /**
     * Records that the ad was shown.
     */
    public void show() {
        TrackUtil.trackEvent("magnet", "show." + id);
    }

    /**
     * Records that the ad was clicked.
     */
    public void click() {
        TrackUtil.trackEvent("magnet", "click." + id);
    }
}
