/*
 * Supplies the permissions and request code and receives the request outcome.
 */
package com.lorvevia.ergedd.util.permission.utils;

public interface PermissionInterface {
    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
