package com.jalrerex.sdk.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalrerex.sdk.common.R;

/**
 * Translucent page that asks the system for the given permissions and reports each answer to the
 * callback handed to request, then closes. Every permission asked here is recorded through
 * PermissionUtil, so that NEPermission.requestOnlyOnce does not ask it again.
 */
public class PermissionActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;

    /**
     * Static, because the callback cannot travel in the intent. A later request replaces it.
     */
    private static IPermissionCallback sCallback;

    public static void request(Context context, String[] permissions, IPermissionCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        // The context may be an Application, so the page starts in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Translucent);
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    /**
     * A granted permission is reported as granted; a refused one as shouldShowRational when the
     * system would explain it next time, else as denied. onAllPermissionsGranted follows only when
     * every permission asked was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IPermissionCallback callback = sCallback;
        sCallback = null;
        if (callback == null) {
            for (String permission : permissions) {
                PermissionUtil.setPermissionRequested(this, permission);
            }
            finish();
            return;
        }
        // An interrupted request comes back with no results and counts as not granted.
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            PermissionUtil.setPermissionRequested(this, permission);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted(permission);
            } else {
                allGranted = false;
                if (shouldShowRequestPermissionRationale(permission)) {
                    callback.shouldShowRational(permission);
                } else {
                    callback.onPermissionDenied(permission);
                }
            }
        }
        if (allGranted) {
            callback.onAllPermissionsGranted();
        }
        finish();
    }
}
