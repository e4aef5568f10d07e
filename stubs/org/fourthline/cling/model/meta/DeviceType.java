/*
 * Stand-in for Cling DLNA (org.fourthline.cling), which no registry serves.
 * DeviceType: the kind of a UPnP device, e.g. "MediaRenderer" for a TV or box that plays media.
 */
package org.fourthline.cling.model.meta;

public class DeviceType {

    private final String type;

    public DeviceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
