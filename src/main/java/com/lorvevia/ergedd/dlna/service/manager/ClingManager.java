/*
 * Singleton joining the bound ClingUpnpService and the DeviceManager, both handed in from outside
 * after getInstance. Every call routed to the device manager does nothing, or returns null, while
 * it is unset, and searchDevices and getDmrDevices likewise skip their work without a service;
 * getRegistry and getControlPoint dereference the service directly. destroy ends the subscriptions
 * and drops both references, but the singleton itself lives on and can be set up again.
 */
package com.lorvevia.ergedd.dlna.service.manager;

import android.content.Context;

import com.lorvevia.ergedd.dlna.entity.ClingDevice;
import com.lorvevia.ergedd.dlna.entity.ClingDeviceList;
import com.lorvevia.ergedd.dlna.entity.IDevice;
import com.lorvevia.ergedd.dlna.service.ClingUpnpService;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One access point to casting: the bound UPnP service (its registry and control point) and the
 * device manager (the selected device and its subscriptions).
 */
public class ClingManager {

    private static final String MEDIA_RENDERER = "MediaRenderer";

    /**
     * Created lazily under the class lock by getInstance and never cleared, not even by destroy.
     */
    private static ClingManager sInstance;

    private ClingUpnpService mUpnpService;
    private DeviceManager mDeviceManager;

    public static synchronized ClingManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClingManager();
        }
        return sInstance;
    }

    /**
     * Only media renderers (TVs, boxes that play media) can be cast to.
     */
    public static boolean isMediaRenderer(Device<?, ?, ?> device) {
        // The constant sits on the left so a null type name gives false instead of throwing; the
        // match is case sensitive.
        return MEDIA_RENDERER.equals(device.getType().getType());
    }

    public void setUpnpService(ClingUpnpService upnpService) {
        mUpnpService = upnpService;
    }

    public void setDeviceManager(DeviceManager deviceManager) {
        mDeviceManager = deviceManager;
    }

    /**
     * Throws NullPointerException when no service has been set, unlike the null-checked calls
     * below.
     */
    public Registry getRegistry() {
        return mUpnpService.getRegistry();
    }

    public ControlPoint getControlPoint() {
        return mUpnpService.getControlPoint();
    }

    public void searchDevices() {
        if (mUpnpService != null) {
            mUpnpService.getControlPoint().search();
        }
    }

    /**
     * The media renderers in the registry, or null before the service is bound.
     */
    public Collection<ClingDevice> getDmrDevices() {
        if (mUpnpService == null) {
            return null;
        }
        Collection<ClingDevice> devices = new ArrayList<>();
        for (Device<?, ?, ?> device : mUpnpService.getRegistry().getDevices()) {
            if (!isMediaRenderer(device)) {
                continue;
            }
            // Reusing the listed wrapper matters because ClingDevice does not override equals, so
            // only the same instance matches entries in ClingDeviceList; an unlisted renderer gets
            // a fresh wrapper that is not added to the list.
            ClingDevice clingDevice = ClingDeviceList.getInstance().getClingDevice(device);
            devices.add(clingDevice != null ? clingDevice : new ClingDevice(device));
        }
        return devices;
    }

    /**
     * The device picked in the device list, or null when none is.
     */
    public IDevice getSelectedDevice() {
        return mDeviceManager == null ? null : mDeviceManager.getSelectedDevice();
    }

    public void setSelectedDevice(ClingDevice device) {
        if (mDeviceManager != null) {
            mDeviceManager.setSelectedDevice(device);
        }
    }

    public void registerAVTransport(Context context) {
        if (mDeviceManager != null) {
            mDeviceManager.registerAVTransport(context);
        }
    }

    public void registerRenderingControl(Context context) {
        if (mDeviceManager != null) {
            mDeviceManager.registerRenderingControl(context);
        }
    }

    public void destroy() {
        if (mDeviceManager != null) {
            mDeviceManager.destroy();
            // Cleared so that later selections and registrations are ignored until
            // setDeviceManager is called again.
            mDeviceManager = null;
        }
        mUpnpService = null;
    }
}
