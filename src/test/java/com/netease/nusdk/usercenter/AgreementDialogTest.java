/*
 * Starts the game activity against the test server and drives the agreement prompt through its
 * agree, decline and revoke buttons. Agreeing writes isAgreed and three version numbers to the
 * AgreeUserProtocol preferences, and stored versions that match what the server serves skip the
 * prompt. start resets the static init flag and the killed-process record before each launch, and
 * click idles the main looper so each button's work finishes before the assertions.
 */
package com.netease.nusdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.callabex.nusdklib.MainActivity;
import com.netease.npsdk.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stubs.server.StandInTest;

/** The agreement prompt the game shows at start, with the versions the stand-in server serves. */
public class AgreementDialogTest extends StandInTest {

    private static final String SURE = "NeUserAgreementSureFragment";
    private static final String REVOKE = "NeAgreementRevokeRefuseFragment";

    @Test
    public void agreeingStoresTheVersionsAndCloses() {
        MainActivity activity = start();
        DialogFragment sure = waitForDialog(activity, SURE);
        assertNotNull(sure);

        click(sure, "btn_agree");

        assertNull(activity.getFragmentManager().findFragmentByTag(SURE));
        SharedPreferences prefs = prefs();
        assertTrue(prefs.getBoolean("isAgreed", false));
        // 1 is the version of each document the server serves.
        assertEquals(1, prefs.getInt("localPrivacyVersion", -1));
        assertEquals(1, prefs.getInt("localAgreementVersion", -1));
        assertEquals(1, prefs.getInt("localChildrenVersion", -1));
    }

    @Test
    public void decliningShowsTheRevokeScreenAndQuittingEndsTheProcess() {
        MainActivity activity = start();
        DialogFragment sure = waitForDialog(activity, SURE);
        assertNotNull(sure);

        // Declining opens the revoke screen over the prompt, which stays showing, and stores no
        // agreement.
        click(sure, "btn_cancle");
        DialogFragment revoke = waitForDialog(activity, REVOKE);
        assertNotNull("revoke screen shown", revoke);
        assertTrue(sure.getDialog().isShowing());
        // With true as the default, this passes only if false was actually stored.
        assertFalse(prefs().getBoolean("isAgreed", true));

        // Thinking it over returns to the prompt.
        click(revoke, "btn_agree");
        assertNull(activity.getFragmentManager().findFragmentByTag(REVOKE));
        assertTrue(sure.getDialog().isShowing());

        click(sure, "btn_cancle");
        revoke = waitForDialog(activity, REVOKE);
        // Cancelling the revoke screen the second time kills the process.
        click(revoke, "btn_cancle");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Agreed to the very versions the server serves: no prompt. */
    @Test
    public void agreedVersionsSkipThePrompt() {
        prefs().edit().putBoolean("isAgreed", true).putInt("localPrivacyVersion", 1)
                .putInt("localAgreementVersion", 1).putInt("localChildrenVersion", 1).apply();
        MainActivity activity = start();
        // Polls up to 15 s for init, idling the main looper between naps so posted tasks run.
        long end = System.currentTimeMillis() + 15000;
        while (!NeUserCenterApi.isInitialized() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // The answer reaches the agreement check in a task posted right after the flag is set.
        long settle = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < settle) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue(NeUserCenterApi.isInitialized());
        assertNull(activity.getFragmentManager().findFragmentByTag(SURE));
    }

    private static MainActivity start() {
        // The init flag is static and survives earlier tests, so it is cleared before each launch,
        // as is the killed-process record checked in the decline test.
        NeUserCenterApi.setInitialized(false);
        ShadowProcess.clearKilledProcesses();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
    }

    private static void click(DialogFragment dialog, String id) {
        // The button is looked up in the fragment's own view by resource name; idling afterwards
        // runs whatever the click posted.
        View button = dialog.getView().findViewById(ResourceUtils.getResourceId(dialog.getActivity(), id));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
