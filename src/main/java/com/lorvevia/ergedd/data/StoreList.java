/*
 * Holds one store item read-only. Only id is numeric; point, price, limit and dur stay strings, so
 * comparing a user's points with point needs parsing on the caller's side.
 */
package com.lorvevia.ergedd.data;

/**
 * One item of the points store.
 */
public class StoreList {
    private int id;
    private String title;
    private String point;
    private String price;
    private String type;
    private String limit;
    private String dur;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoint() {
        return point;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getLimit() {
        return limit;
    }

    public String getDur() {
        return dur;
    }
}
