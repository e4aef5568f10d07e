package com.lorvevia.ergedd.dlna.control;

import com.lorvevia.ergedd.dlna.control.callback.ControlCallback;
import com.lorvevia.ergedd.dlna.entity.ClingDevice;
import com.lorvevia.ergedd.dlna.entity.IResponse;
import com.lorvevia.ergedd.dlna.service.manager.ClingManager;

import org.fourthline.cling.controlpoint.ActionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the playback commands to the device selected for casting, through the UPnP services
 * AVTransport (play, pause, stop, seek, new media) and RenderingControl (volume). Without a
 * selected device every command fails.
 */
public class ClingPlayControl {

    private static final String AV_TRANSPORT = "AVTransport";
    private static final String RENDERING_CONTROL = "RenderingControl";

    /**
     * 1 playing, 2 paused, 3 stopped. Stopped means the device has no media of ours, so the next
     * video is sent with playNew.
     */
    private int mCurrentState = 3;

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int currentState) {
        mCurrentState = currentState;
    }

    /**
     * Hands the url to the device, then starts it.
     */
    public void playNew(String url, final ControlCallback callback) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("CurrentURI", url);
        arguments.put("CurrentURIMetaData", "");
        execute(AV_TRANSPORT, "SetAVTransportURI", arguments, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                play(callback);
            }

            @Override
            public void fail(IResponse response) {
                callback.fail(response);
            }
        });
    }

    public void play(ControlCallback callback) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("Speed", "1");
        execute(AV_TRANSPORT, "Play", arguments, callback);
    }

    public void pause(ControlCallback callback) {
        execute(AV_TRANSPORT, "Pause", new HashMap<String, Object>(), callback);
    }

    public void stop(ControlCallback callback) {
        execute(AV_TRANSPORT, "Stop", new HashMap<String, Object>(), callback);
    }

    /**
     * position is in milliseconds; the device is given the time as hh:mm:ss.
     */
    public void seek(int position, ControlCallback callback) {
        int seconds = position / 1000;
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("Unit", "REL_TIME");
        arguments.put("Target", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        execute(AV_TRANSPORT, "Seek", arguments, callback);
    }

    /**
     * callback may be null.
     */
    public void setVolume(int volume, ControlCallback callback) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("Channel", "Master");
        arguments.put("DesiredVolume", volume);
        execute(RENDERING_CONTROL, "SetVolume", arguments, callback);
    }

    private void execute(String serviceType, final String action, Map<String, Object> arguments, final ControlCallback callback) {
        ClingDevice device = (ClingDevice) ClingManager.getInstance().getSelectedDevice();
        if (device == null) {
            if (callback != null) {
                callback.fail(() -> action + ": no device selected");
            }
            return;
        }
        arguments.put("InstanceID", "0");
        ClingManager.getInstance().getControlPoint().execute(new ActionCallback(device.getDevice(), serviceType, action, arguments) {
            @Override
            public void success() {
                if (callback != null) {
                    callback.success(() -> action);
                }
            }

            @Override
            public void failure(String defaultMsg) {
                if (callback != null) {
                    callback.fail(() -> action + ": " + defaultMsg);
                }
            }
        });
    }
}
