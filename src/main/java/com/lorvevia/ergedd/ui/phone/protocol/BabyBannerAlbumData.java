package com.lorvevia.ergedd.ui.phone.protocol;

import java.util.List;

/**
 * Banner ad slots for some albums: the player uses these Baidu app and banner ids (and the second
 * pair, baidu1) instead of the default ones while a video of an album in album_id plays.
 */
public class BabyBannerAlbumData {
    private List<String> album_id;
    private String baidu_appsid;
    private String baidu_bannerid;
    private String baidu1_appsid;
    private String baidu1_bannerid;

    public List<String> getAlbum_id() {
        return album_id;
    }

    public String getBaidu_appsid() {
        return baidu_appsid;
    }

    public String getBaidu_bannerid() {
        return baidu_bannerid;
    }

    public String getBaidu1_appsid() {
        return baidu1_appsid;
    }

    public String getBaidu1_bannerid() {
        return baidu1_bannerid;
    }
}
