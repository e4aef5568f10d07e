/*
 * Shared string keys that tag which video-home section a page was opened from, plus two integer
 * ad-type codes.
 */
package com.lorvevia.ergedd.data.constant;

public class ConfigConstants {
    public static final String PAGESOURCE_VIDEOHOME_BANNER = "pagesource_videohome_banner";
    public static final String PAGESOURCE_VIDEOHOME_CATEGORY_ALBUM = "pagesource_videohome_category_album";
    public static final String PAGESOURCE_VIDEOHOME_COLLECTION_RECOMMENDPAGER = "pagesource_videohome_collection_recommendpager";
    public static final String PAGESOURCE_VIDEOHOME_COLLECTION_VIDEO = "pagesource_videohome_collection_video";

    /**
     * The ad-type codes are the distinct ints 0 and 1, so a switch over them can tell the two
     * providers apart.
     */
    public static final int AD_TYPE_TT = 0;//头条
    public static final int AD_TYPE_BAIDU = 1;//百度
}
