/*
 * Listener for permission-request outcomes, reported one permission at a time.
 */
package com.jalrerex.sdk.common.permission;

public interface IPermissionCallback {

    void onAllPermissionsGranted();

    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void shouldShowRational(String permission);
}
