package com.lorvevia.ergedd.dlna.listener;

import com.lorvevia.ergedd.dlna.entity.IDevice;

/**
 * Told when a media renderer appears on the network or leaves it. Called off the UI thread.
 */
public interface DeviceListChangedListener {

    void onDeviceAdded(IDevice device);

    void onDeviceRemoved(IDevice device);
}
