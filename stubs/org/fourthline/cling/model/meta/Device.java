/*
 * Stand-in for Cling DLNA (org.fourthline.cling), which no registry serves.
 * Device: a UPnP device on the network. No device is ever found here, so there is no subclass.
 */
package org.fourthline.cling.model.meta;

public abstract class Device<DI, D, S> {

    public abstract String getDisplayString();

    public abstract DeviceDetails getDetails();

    public abstract DeviceType getType();
}
