/*
 * Checks PermissionControl against a Unity activity under Robolectric: at the SDK level the run
 * uses, it reports Android M or later, finds write-storage permission missing, asks the activity
 * for that one permission with request code 2, and then sees the permission as held once it is
 * granted.
 */
package jp.co.braronex.YukiSarashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.unity3d.player.UnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionControlTest {

    @Test
    public void hasPermissionEnableAndRequestPermission_onTheUnityActivity() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        assertTrue(PermissionControl.RunOnAndroidMorGrator());
        assertFalse(PermissionControl.HasPermissionEnable(permission));

        PermissionControl.RequestPermission(permission);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);

        // The grant goes straight through the application's shadow; no user answer or result
        // callback is involved, so the check after it reads only the new permission state.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        assertTrue(PermissionControl.HasPermissionEnable(permission));
    }
}
