/*
 * Holds a section header's title and explain text, both read-only.
 */
package com.lorvevia.ergedd.data;

public class SigninHeaderInfo {
    private String title;
    private String explain;

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }
}
