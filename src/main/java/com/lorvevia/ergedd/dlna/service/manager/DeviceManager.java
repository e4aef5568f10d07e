package com.lorvevia.ergedd.dlna.service.manager;

import android.content.Context;
import android.content.Intent;

import com.lorvevia.ergedd.dlna.entity.ClingDevice;

import org.fourthline.cling.controlpoint.SubscriptionCallback;

import java.util.Locale;
import java.util.Map;

/**
 * The device chosen for casting and the subscriptions to its events. The transport states it
 * reports are passed on as the broadcasts that DLNAHelper listens for.
 */
public class DeviceManager {

    private ClingDevice mSelectedDevice;
    private SubscriptionCallback mAVTransportSubscription;
    private SubscriptionCallback mRenderingControlSubscription;

    public ClingDevice getSelectedDevice() {
        return mSelectedDevice;
    }

    public void setSelectedDevice(ClingDevice device) {
        mSelectedDevice = device;
    }

    /**
     * Subscribes to the transport state of the selected device; PLAYING, PAUSED_PLAYBACK, STOPPED
     * and TRANSITIONING become the broadcasts com.lorvevia.ergedd.action.playing and so on.
     */
    public void registerAVTransport(final Context context) {
        if (mSelectedDevice == null) {
            return;
        }
        endSubscription(mAVTransportSubscription);
        mAVTransportSubscription = new SubscriptionCallback(mSelectedDevice.getDevice(), "AVTransport") {
            @Override
            protected void eventReceived(Map<String, String> values) {
                String state = values.get("TransportState");
                if (state != null) {
                    context.sendBroadcast(new Intent("com.lorvevia.ergedd.action." + state.toLowerCase(Locale.ROOT)));
                }
            }

            @Override
            protected void failed(String defaultMsg) {
                android.util.Log.e("DeviceManager", "AVTransport subscription failed: " + defaultMsg);
            }
        };
        ClingManager.getInstance().getControlPoint().execute(mAVTransportSubscription);
    }

    /**
     * Subscribes to the volume of the selected device, passed on as the broadcast
     * com.lorvevia.ergedd.action.volume with the extra "volume".
     */
    public void registerRenderingControl(final Context context) {
        if (mSelectedDevice == null) {
            return;
        }
        endSubscription(mRenderingControlSubscription);
        mRenderingControlSubscription = new SubscriptionCallback(mSelectedDevice.getDevice(), "RenderingControl") {
            @Override
            protected void eventReceived(Map<String, String> values) {
                String volume = values.get("Volume");
                if (volume != null) {
                    context.sendBroadcast(new Intent("com.lorvevia.ergedd.action.volume").putExtra("volume", volume));
                }
            }

            @Override
            protected void failed(String defaultMsg) {
                android.util.Log.e("DeviceManager", "RenderingControl subscription failed: " + defaultMsg);
            }
        };
        ClingManager.getInstance().getControlPoint().execute(mRenderingControlSubscription);
    }

    public void destroy() {
        endSubscription(mAVTransportSubscription);
        endSubscription(mRenderingControlSubscription);
        mAVTransportSubscription = null;
        mRenderingControlSubscription = null;
        mSelectedDevice = null;
    }

    private void endSubscription(SubscriptionCallback subscription) {
        if (subscription != null) {
            subscription.end();
        }
    }
}
