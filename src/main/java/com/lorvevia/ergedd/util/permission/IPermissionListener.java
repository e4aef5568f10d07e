package com.lorvevia.ergedd.util.permission;

/**
 * Told by PermissionManager2 how the request for the app's permissions ended.
 */
public interface IPermissionListener {
    /**
     * Every permission is granted, now or earlier.
     */
    void requestOtherPerSuccess();

    /**
     * At least one permission was denied.
     */
    void requestOtherPerFailure();

    /**
     * A permission was denied with "don't ask again", so the system will not ask for it any more.
     * requestOtherPerFailure follows.
     */
    void requestRefuse();
}
