/*
 * Immutable event carrying whether the device is connected and which kind of network it uses, as
 * one of the four TYPE_ constants. The NetType annotation is source-retained, so it only lets lint
 * check int arguments and is gone at runtime.
 */
package com.lorvevia.ergedd.base;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NetworkChangedEvent {
    private boolean isConnected;
    private int mNetType;
    public final static int TYPE_NONE = -1;
    public final static int TYPE_MOBILE = 0;
    public final static int TYPE_WIFI = 1;
    public final static int TYPE_OTHER = 2;

    public NetworkChangedEvent(boolean isConnected, @NetType int mNetType) {
        this.isConnected = isConnected;
        this.mNetType = mNetType;
    }

    public boolean isConnected() {
        return isConnected;
    }

    @NetType
    public int getNetType() {
        return mNetType;
    }

    @IntDef({TYPE_NONE, TYPE_MOBILE, TYPE_WIFI, TYPE_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetType {
    }
}
