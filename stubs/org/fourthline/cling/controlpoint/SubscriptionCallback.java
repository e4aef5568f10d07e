/*
 * Stand-in for Cling DLNA (org.fourthline.cling), which no registry serves.
 * SubscriptionCallback: a subscription to the events of one service of a device (e.g. its
 * "AVTransport" state), told each change as variable name and value.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.Device;

import java.util.Map;

public abstract class SubscriptionCallback {

    protected SubscriptionCallback(Device<?, ?, ?> device, String serviceType) {
    }

    protected abstract void eventReceived(Map<String, String> values);

    protected abstract void failed(String defaultMsg);

    public void end() {
    }
}
