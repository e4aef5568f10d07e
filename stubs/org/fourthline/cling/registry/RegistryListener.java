/*
 * Stand-in for Cling DLNA (org.fourthline.cling), which no registry serves.
 * RegistryListener: told when a device appears on or leaves the network; here none ever does.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

public interface RegistryListener {

    void deviceAdded(Registry registry, Device<?, ?, ?> device);

    void deviceRemoved(Registry registry, Device<?, ?, ?> device);
}
