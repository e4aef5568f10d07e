package com.lorvevia.ergedd.dlna.control.callback;

import com.lorvevia.ergedd.dlna.entity.IResponse;

/**
 * Told whether the casting device carried out a command.
 */
public interface ControlCallback {

    void success(IResponse response);

    void fail(IResponse response);
}
