/*
 * Mirrors the registry into the shared ClingDeviceList. An added media renderer is wrapped and
 * stored before the listener hears of it, and a removed device is reported only if its wrapper is
 * found there. Non-renderers are never stored, so their removal is ignored.
 */
package com.lorvevia.ergedd.dlna.listener;

import com.lorvevia.ergedd.dlna.entity.ClingDevice;
import com.lorvevia.ergedd.dlna.entity.ClingDeviceList;
import com.lorvevia.ergedd.dlna.service.manager.ClingManager;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

/**
 * Keeps ClingDeviceList up to date with the media renderers the registry finds or loses, and
 * tells the listener about each.
 */
public class BrowseRegistryListener implements RegistryListener {

    private DeviceListChangedListener mOnDeviceListChangedListener;

    public void setOnDeviceListChangedListener(DeviceListChangedListener listener) {
        mOnDeviceListChangedListener = listener;
    }

    @Override
    public void deviceAdded(Registry registry, Device<?, ?, ?> device) {
        if (!ClingManager.isMediaRenderer(device)) {
            return;
        }
        // A fresh wrapper is made on each call, and addDevice does not check for duplicates, so a
        // device reported twice is listed twice.
        ClingDevice clingDevice = new ClingDevice(device);
        ClingDeviceList.getInstance().addDevice(clingDevice);
        // The listener is optional; the list is updated even when none is set.
        if (mOnDeviceListChangedListener != null) {
            mOnDeviceListChangedListener.onDeviceAdded(clingDevice);
        }
    }

    @Override
    public void deviceRemoved(Registry registry, Device<?, ?, ?> device) {
        ClingDevice clingDevice = ClingDeviceList.getInstance().getClingDevice(device);
        if (clingDevice == null) {
            return;
        }
        ClingDeviceList.getInstance().removeDevice(clingDevice);
        if (mOnDeviceListChangedListener != null) {
            mOnDeviceListChangedListener.onDeviceRemoved(clingDevice);
        }
    }
}
