/*
 * Stand-in for Cling DLNA (org.fourthline.cling), which no registry serves.
 * ControlPoint: searches the network for devices and sends them actions and subscriptions. There
 * is no UPnP network here: a search finds nothing, and every action or subscription fails at once.
 */
package org.fourthline.cling.controlpoint;

public class ControlPoint {

    public void search() {
    }

    public void execute(ActionCallback callback) {
        callback.failure("no UPnP network");
    }

    public void execute(SubscriptionCallback callback) {
        callback.failed("no UPnP network");
    }
}
