package com.callabex.nusdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.netease.nusdk.account.NplAuthReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInTest;

public class MainActivityLifecycleTest extends StandInTest {

    /** The tag under which the platform adapter logs each call it forwards to NPSDKHelper. */
    private static final String PLATFORM_ADAPTER = "NUSDK_npsdk_abroad";

    /**
     * The host's lifecycle goes MainActivity → NEOnlineHelper → platform adapter → NPSDKHelper.
     * Resume registers the NPL auth receiver for this app and channel (the ids of the manifest's
     * meta-data without braces and dashes) and pause drops it; an activity result reaches the
     * platform's Twitter sign-in; destroy makes the platform unbind the float view service that
     * its init bound.
     */
    @Test
    public void lifecycleCallsReachThePlatformSdk() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        ServiceConnection floatView = shadowOf(app).getBoundServiceConnections().get(0);

        assertEquals(Arrays.asList("nplAuthRequest.4F2B5A1C7E3D4B9A.7A3C1E5B2D4F6A8C",
                "nplReactivateRequest.4F2B5A1C7E3D4B9A.7A3C1E5B2D4F6A8C"), nplAuthActions(app));
        game.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), nplAuthActions(app));

        ShadowLog.clear();
        game.stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onStop", "isAppOnForeground", "onRestart", "onStart", "onResume"),
                logged(PLATFORM_ADAPTER));
        assertEquals(2, nplAuthActions(app).size());

        MainActivity activity = game.get();
        activity.ShowPermissionView();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("NPSDK").contains("Twitter onActivityResult"));

        game.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(floatView));
    }

    private static List<String> nplAuthActions(Application app) {
        List<String> actions = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NplAuthReceiver) {
                for (int i = 0; i < wrapper.intentFilter.countActions(); i++) {
                    actions.add(wrapper.intentFilter.getAction(i));
                }
            }
        }
        return actions;
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
