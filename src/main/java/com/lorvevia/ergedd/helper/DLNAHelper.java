/*
 * Connects the app to a bound UPnP service for casting media and reports the remote renderer's
 * transport state back to a caller-supplied Handler. The constructor builds the play control and
 * registry listener, binds ClingUpnpService and registers a receiver for four transport-state
 * broadcasts. When the binding connects, the service and a fresh DeviceManager are handed to the
 * ClingManager singleton, the registry listener is attached and a device search starts. Playback
 * calls forward to ClingPlayControl and broadcasts become empty Handler messages. exit undoes the
 * binding and registration and tears down the shared singletons.
 */
package com.lorvevia.ergedd.helper;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorvevia.ergedd.dlna.control.ClingPlayControl;
import com.lorvevia.ergedd.dlna.control.callback.ControlCallback;
import com.lorvevia.ergedd.dlna.entity.ClingDeviceList;
import com.lorvevia.ergedd.dlna.listener.BrowseRegistryListener;
import com.lorvevia.ergedd.dlna.listener.DeviceListChangedListener;
import com.lorvevia.ergedd.dlna.service.ClingUpnpService;
import com.lorvevia.ergedd.dlna.service.manager.ClingManager;
import com.lorvevia.ergedd.dlna.service.manager.DeviceManager;

public class DLNAHelper {
    private static final String TAG = "DLNAHelper";
    /**
     * Message what codes sent to the Handler given to the constructor; the receiver below posts
     * only the play, pause, stop and transitioning codes.
     */
    public static final int PLAY_ACTION = 0xa1;
    public static final int PAUSE_ACTION = 0xa2;
    public static final int STOP_ACTION = 0xa3;
    public static final int TRANSITIONING_ACTION = 0xa4;
    public static final int ERROR_ACTION = 0xa5;
    public static final int GET_POSITION_INFO_ACTION = 0xa6;

    private ServiceConnection mUpnpServiceConnection;
    private BrowseRegistryListener mBrowseRegistryListener;
    private ClingPlayControl mClingPlayControl;
    /**
     * May be null, in which case every broadcast is dropped instead of forwarded.
     */
    private Handler mHandler;

    private BroadcastReceiver mTransportStateBroadcastReceiver;

    public DLNAHelper(Context context, Handler handler) {
        mHandler = handler;
        mClingPlayControl = new ClingPlayControl();
        mBrowseRegistryListener = new BrowseRegistryListener();
        // These callbacks arrive asynchronously after bindService, so ClingManager holds no
        // service and no search has run until onServiceConnected fires.
        mUpnpServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                android.util.Log.e(TAG, "UpnpServiceConnection onServiceConnected");
                // The cast expects the in-process ClingUpnpService binder; a binder of another
                // type would throw ClassCastException here.
                ClingUpnpService upnpService = ((ClingUpnpService.LocalBinder) service).getService();
                ClingManager clingManager = ClingManager.getInstance();
                clingManager.setUpnpService(upnpService);
                // A new DeviceManager is installed on every connection, including reconnections
                // after the service restarts.
                clingManager.setDeviceManager(new DeviceManager());

                // Attaching the listener before searching lets it hear about devices found by this
                // search, which it passes on to the listener set through
                // setOnDeviceListChangedListener.
                clingManager.getRegistry().addListener(mBrowseRegistryListener);
                //Search on service created.
                clingManager.searchDevices();

            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                android.util.Log.e(TAG, "mUpnpServiceConnection onServiceDisconnected");
                // Only the service reference is dropped; the binding stays registered, so the
                // system calls onServiceConnected again when the service returns, and the setup
                // above runs again.
                ClingManager.getInstance().setUpnpService(null);
            }
        };
        // Both steps use the constructor's context, so exit must get that same context; unbinding
        // or unregistering through another context, or calling exit twice, throws
        // IllegalArgumentException.
        bindDLNAServices(context);
        registerDLNAReceivers(context);
    }

    private void bindDLNAServices(Context context) {
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while this
        // binding exists.
        context.bindService(new Intent(context, ClingUpnpService.class),
                mUpnpServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void registerDLNAReceivers(Context context) {
        mTransportStateBroadcastReceiver = new TransportStateBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorvevia.ergedd.action.playing");
        intentFilter.addAction("com.lorvevia.ergedd.action.paused_playback");
        intentFilter.addAction("com.lorvevia.ergedd.action.stopped");
        intentFilter.addAction("com.lorvevia.ergedd.action.transitioning");
        context.registerReceiver(mTransportStateBroadcastReceiver, intentFilter);
    }

    public void setOnDeviceListChangedListener(DeviceListChangedListener listener) {
        if (mBrowseRegistryListener != null) {
            mBrowseRegistryListener.setOnDeviceListChangedListener(listener);
        }
    }

    public void setCurrentState(int state) {
        if (mClingPlayControl != null) {
            mClingPlayControl.setCurrentState(state);
        }
    }

    /**
     * Falls back to 0 when there is no play control.
     */
    public int getCurrentState() {
        if (mClingPlayControl != null) {
            return mClingPlayControl.getCurrentState();
        }
        return 0;
    }

    public void setVolume(int volume, @Nullable ControlCallback callback) {
        if (mClingPlayControl != null) {
            mClingPlayControl.setVolume(volume, callback);
        }
    }

    public void stop(ControlCallback callback) {
        if (mClingPlayControl != null) {
            mClingPlayControl.stop(callback);
        }
    }

    public void playNew(String url, ControlCallback callback) {
        if (mClingPlayControl != null) {
            mClingPlayControl.playNew(url, callback);
        }
    }

    public void play(ControlCallback callback) {
        if (mClingPlayControl != null) {
            mClingPlayControl.play(callback);
        }
    }

    public void pause(ControlCallback callback) {
        if (mClingPlayControl != null) {
            mClingPlayControl.pause(callback);
        }
    }

    public void seek(int position, ControlCallback callback) {
        if (mClingPlayControl != null) {
            mClingPlayControl.seek(position, callback);
        }
    }

    /**
     * Releases the binding and receiver before destroying the ClingManager and device-list
     * singletons; nothing here binds or registers again, so a new DLNAHelper is needed to resume
     * discovery.
     */
    public void exit(Context context) {
        context.unbindService(mUpnpServiceConnection);
        context.unregisterReceiver(mTransportStateBroadcastReceiver);
        ClingManager.getInstance().destroy();
        ClingDeviceList.getInstance().destroy();
    }

    /**
     * Non-static so it can read mHandler; it maps each known action string to one code and ignores
     * any other action.
     */
    private class TransportStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            android.util.Log.e(TAG, "Receive playback intent:" + action);
            if ("com.lorvevia.ergedd.action.playing".equals(action)) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PLAY_ACTION);
                }
            } else if ("com.lorvevia.ergedd.action.paused_playback".equals(action)) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(PAUSE_ACTION);
                }
            } else if ("com.lorvevia.ergedd.action.stopped".equals(action)) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(STOP_ACTION);
                }
            } else if ("com.lorvevia.ergedd.action.transitioning".equals(action)) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(TRANSITIONING_ACTION);
                }
            }
        }
    }
}
