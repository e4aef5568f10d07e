package com.lorvevia.ergedd.data;

/**
 * An entrance of the brand area: a picture with a title that opens url. The area lists
 * entrances in ascending sort order.
 */
public class BrandEntranceItem implements Comparable<BrandEntranceItem> {
    private String title;
    private String image_url;
    private String url;
    private int sort;

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int compareTo(BrandEntranceItem other) {
        return Integer.compare(sort, other.sort);
    }
}
