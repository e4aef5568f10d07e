/*
 * Carries the look of a brand album page together with that brand's albums. copyWithoutAlbums
 * gives the same look with no album list, so an album that is handed this style does not carry
 * every album of the brand again, which would nest albums inside styles inside albums.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * How a brand album page looks, with the brand's albums. Colours are strings for
 * Utility.parseColor; the banner size gives the banner's aspect ratio.
 */
public class BrandStyle implements Serializable {
    private String bg_color;
    private String intro_color;
    private String[] intro_text;
    private String banner_image_url;
    /**
     * Floats so that width divided by height keeps its fraction: 750 and 300 give a ratio of 2.5
     * rather than 2.
     */
    private float banner_image_width;
    private float banner_image_height;
    private String banner_bg_image_url;
    private String brand_image_url;
    private String album_title_color;
    private String album_border_color;
    /**
     * Null on a style made by copyWithoutAlbums.
     */
    private Album[] albums;

    /**
     * The same style with no albums, for the albums themselves to carry.
     */
    public BrandStyle copyWithoutAlbums() {
        // The fields are copied by reference. intro_text is the same array in both styles, so
        // changing one of its items changes both.
        BrandStyle copy = new BrandStyle();
        copy.bg_color = bg_color;
        copy.intro_color = intro_color;
        copy.intro_text = intro_text;
        copy.banner_image_url = banner_image_url;
        copy.banner_image_width = banner_image_width;
        copy.banner_image_height = banner_image_height;
        copy.banner_bg_image_url = banner_bg_image_url;
        copy.brand_image_url = brand_image_url;
        copy.album_title_color = album_title_color;
        copy.album_border_color = album_border_color;
        // albums is left unset, so the copy's getAlbums returns null.
        return copy;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getIntro_color() {
        return intro_color;
    }

    public String[] getIntro_text() {
        return intro_text;
    }

    public String getBanner_image_url() {
        return banner_image_url;
    }

    public float getBanner_image_width() {
        return banner_image_width;
    }

    public float getBanner_image_height() {
        return banner_image_height;
    }

    public String getBanner_bg_image_url() {
        return banner_bg_image_url;
    }

    public String getBrand_image_url() {
        return brand_image_url;
    }

    public String getAlbum_title_color() {
        return album_title_color;
    }

    public String getAlbum_border_color() {
        return album_border_color;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public Album[] getAlbums() {
        return albums;
    }
}
