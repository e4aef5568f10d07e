/*
 * Holds only the icon of the mall entrance area, read-only.
 */
package com.lorvevia.ergedd.data;

public class MallEntranceAreaInfo {
    private String icon;

    public String getIcon() {
        return icon;
    }
}
