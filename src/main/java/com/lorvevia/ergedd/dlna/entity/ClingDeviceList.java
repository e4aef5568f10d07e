package com.lorvevia.ergedd.dlna.entity;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The media renderers known so far, one ClingDevice for each UPnP device.
 */
public class ClingDeviceList {

    private static ClingDeviceList sInstance;

    private final List<ClingDevice> mClingDevices = new ArrayList<>();

    public static synchronized ClingDeviceList getInstance() {
        if (sInstance == null) {
            sInstance = new ClingDeviceList();
        }
        return sInstance;
    }

    public synchronized void setClingDeviceList(Collection<ClingDevice> devices) {
        mClingDevices.clear();
        if (devices != null) {
            mClingDevices.addAll(devices);
        }
    }

    public synchronized void addDevice(ClingDevice device) {
        mClingDevices.add(device);
    }

    public synchronized void removeDevice(ClingDevice device) {
        mClingDevices.remove(device);
    }

    /**
     * The ClingDevice that wraps the UPnP device, or null when it is not in the list.
     */
    public synchronized ClingDevice getClingDevice(Device<?, ?, ?> device) {
        for (ClingDevice clingDevice : mClingDevices) {
            if (clingDevice.getDevice().equals(device)) {
                return clingDevice;
            }
        }
        return null;
    }

    public synchronized void destroy() {
        mClingDevices.clear();
    }
}
