package com.lorvevia.ergedd.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * The UPnP service bound by DLNAHelper: it holds the registry of devices found on the network and
 * the control point that searches for them and sends them commands.
 */
public class ClingUpnpService extends Service {

    private final Registry mRegistry = new Registry();
    private final ControlPoint mControlPoint = new ControlPoint();
    private final LocalBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public Registry getRegistry() {
        return mRegistry;
    }

    public ControlPoint getControlPoint() {
        return mControlPoint;
    }

    public class LocalBinder extends Binder {
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }
}
