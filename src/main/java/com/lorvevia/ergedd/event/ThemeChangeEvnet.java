/*
 * Carries one theme string in a public field set by the constructor.
 */
package com.lorvevia.ergedd.event;

public class ThemeChangeEvnet {
    public String theme;

    public ThemeChangeEvnet(String theme) {
        this.theme = theme;
    }
}
