package com.jalrerex.sdk.common.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NEPermissionTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /** Each answer as "kind:permission". */
    private static final class Recorder implements IPermissionCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAllPermissionsGranted() {
            calls.add("all");
        }

        @Override
        public void onPermissionGranted(String permission) {
            calls.add("granted:" + permission);
        }

        @Override
        public void onPermissionDenied(String permission) {
            calls.add("denied:" + permission);
        }

        @Override
        public void shouldShowRational(String permission) {
            calls.add("rational:" + permission);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the PermissionActivity that the last request asked for and returns what it asks the system. */
    private PermissionActivity startRequested(String... expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(expected, asked.requestedPermissions);
        return activity;
    }

    @Test
    public void request_reportsGrantedAtOnceAndTheRestFromTheSystemAnswer() {
        shadowOf(app).grantPermissions(CAMERA);
        Recorder recorder = new Recorder();

        NEPermission.with(app).permission(new String[]{CAMERA, AUDIO, LOCATION}).callback(recorder).request();
        PermissionActivity activity = startRequested(AUDIO, LOCATION);
        TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(theme.getBoolean(0, false));
        theme.recycle();

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        activity.onRequestPermissionsResult(1, new String[]{AUDIO, LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals(List.of("granted:" + CAMERA, "denied:" + AUDIO, "rational:" + LOCATION), recorder.calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestOnlyOnce_asksOnceThenReportsDeniedWithoutAsking() {
        Recorder first = new Recorder();
        NEPermission.with(app).permission(new String[]{AUDIO}).callback(first).requestOnlyOnce();
        PermissionActivity activity = startRequested(AUDIO);
        shadowOf(app).grantPermissions(AUDIO);
        activity.onRequestPermissionsResult(1, new String[]{AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted:" + AUDIO, "all"), first.calls);
        shadowOf(app).clearNextStartedActivities();

        // The user later turns it off: requestOnlyOnce does not ask again.
        shadowOf(app).denyPermissions(AUDIO);
        Recorder second = new Recorder();
        NEPermission.with(app).permission(new String[]{AUDIO}).callback(second).requestOnlyOnce();

        assertEquals(List.of("denied:" + AUDIO), second.calls);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
