/*
 * All three fields are strings, so point needs parsing before arithmetic; style is only passed
 * along.
 */
package com.lorvevia.ergedd.data;

/**
 * One day of the check-in row.
 */
public class SigninInfo {
    private String point;
    private String title;
    private String style;

    public String getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getStyle() {
        return style;
    }
}
