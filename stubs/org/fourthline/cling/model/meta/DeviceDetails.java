/*
 * Stand-in for Cling DLNA (org.fourthline.cling), which no registry serves.
 * DeviceDetails: what a UPnP device says about itself; here only the name it shows to people.
 */
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
