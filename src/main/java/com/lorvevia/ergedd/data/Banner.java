package com.lorvevia.ergedd.data;

/**
 * A banner or self-served promotion. url is a target for Utility.parseTargetUrl; the proportions are strings of 0 to 10.
 */
public class Banner {
    private String id;
    private String title;
    private String image_url;
    private String url;
    private String diy_ad_proportion;
    private String third_ad_proportion;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUrl() {
        return url;
    }

    public String getDiy_ad_proportion() {
        return diy_ad_proportion;
    }

    public String getThird_ad_proportion() {
        return third_ad_proportion;
    }
}
