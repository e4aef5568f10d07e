package com.lorvevia.ergedd.ui.phone.player;

import com.lorvevia.ergedd.dlna.entity.ClingDevice;
import com.lorvevia.ergedd.dlna.entity.IDevice;
import com.lorvevia.ergedd.dlna.listener.DeviceListChangedListener;

/**
 * Device list callbacks hand their work to the UI thread, because mPopLayout is a view.
 */
class VideoPlayerActivityV5$21 implements DeviceListChangedListener {

    final VideoPlayerActivityV5 activity;

    VideoPlayerActivityV5$21(final VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceAdded(final IDevice device) {
        // Assumes every device is a ClingDevice. Any other IDevice throws ClassCastException.
        this.activity.runOnUiThread(() -> this.activity.mPopLayout.addDevice((ClingDevice) device));
    }

    @Override
    public void onDeviceRemoved(final IDevice device) {
        this.activity.runOnUiThread(() -> this.activity.mPopLayout.removeDevice((ClingDevice) device));
    }
}
