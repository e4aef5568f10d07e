/*
 * Stand-in for Cling DLNA (org.fourthline.cling), which no registry serves.
 * ActionCallback: one action (e.g. "Play" of the "AVTransport" service, with its arguments) sent
 * to a device, told whether the device carried it out.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.Device;

import java.util.Map;

public abstract class ActionCallback {

    protected ActionCallback(Device<?, ?, ?> device, String serviceType, String action, Map<String, Object> arguments) {
    }

    public abstract void success();

    public abstract void failure(String defaultMsg);
}
