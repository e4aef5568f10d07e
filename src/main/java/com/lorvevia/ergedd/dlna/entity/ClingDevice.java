package com.lorvevia.ergedd.dlna.entity;

import org.fourthline.cling.model.meta.Device;

/**
 * A media renderer (TV, box) found on the network.
 */
public class ClingDevice implements IDevice<Device<?, ?, ?>> {

    private final Device<?, ?, ?> mDevice;

    public ClingDevice(Device<?, ?, ?> device) {
        mDevice = device;
    }

    @Override
    public Device<?, ?, ?> getDevice() {
        return mDevice;
    }
}
