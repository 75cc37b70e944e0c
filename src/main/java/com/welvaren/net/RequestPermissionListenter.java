/*
 * Callback reporting whether a requested permission was granted or denied.
 */
package com.welvaren.net;

public interface RequestPermissionListenter {

    void onGranted();

    void onDenied();
}
