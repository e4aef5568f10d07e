/*
 * Stand-in for Cling DLNA (org.fourthline.cling), which no registry serves.
 * Registry: the devices found on the network. There is no network search here, so no device is
 * ever found: the list is empty and a listener is never called.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.Collection;
import java.util.Collections;

public class Registry {

    public void addListener(RegistryListener listener) {
    }

    public Collection<Device<?, ?, ?>> getDevices() {
        return Collections.emptyList();
    }
}
