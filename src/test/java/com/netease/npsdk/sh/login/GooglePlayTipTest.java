/*
 * Drives one Robolectric login from the game's login call, through the agreement prompt, the login
 * page and the terms prompt, to the Google Play tip. It taps views that it finds by resource name
 * and checks the engine messages collected in UnityPlayer.messages. Setup clears those messages,
 * empties the billing state and makes billing setup answer BILLING_UNAVAILABLE. Teardown puts back
 * OK and the empty billing state and destroys the activity, so later tests in the same JVM start
 * clean. The helpers poll with the inherited waitUntil until a dialog or message appears, matching
 * dialogs by tag or simple class name.
 */
package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.callabex.nusdklib.MainActivity;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInTest;

/**
 * The post-login chain's Google Play tip: an EU player, whose only pay type is Google Play, on a
 * device whose billing service is unavailable, is told so after login; closing the tip lets the
 * chain go on to the game's onLoginSuccess.
 */
public class GooglePlayTipTest extends StandInTest {
    private static final String LOGIN_CALLBACK = "OnLoginResult";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** A new process: no billing connection yet, and this device has no Play Store. */
    @Before
    public void deviceWithoutPlayStore() throws Exception {
        // messages() reads this list under the same lock, so clearing it holds that lock too.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        resetBilling();
        BillingClient.setSetupResponseForTests(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
    }

    @After
    public void closeGame() throws Exception {
        // Later tests in the same JVM expect a working billing service, so OK is put back here.
        BillingClient.setSetupResponseForTests(BillingClient.BillingResponseCode.OK);
        resetBilling();
        // controller stays null if startGame failed before setup, and a destroyed activity must
        // not be destroyed twice.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    @Test
    @Config(qualifiers = "en-rDE")
    public void unavailableGooglePlayShowsTheTipThenTheGameHearsOnLoginSuccess() throws Exception {
        startGame();
        // A moment passes before the login call, as between a player's taps; the 300 ms after it
        // lets the agreement prompt appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NEOnlineHelper.login(activity, "LoginParams");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The agreement prompt may not show at all; with no such dialog, the loop taps nothing.
        for (DialogFragment agreement : dialogs("NeUserAgreementSureFragment")) {
            tap(agreement, "btn_agree");
        }
        // Type 5 is the one whose success message below must carry "logintype":"5".
        tapLoginType(waitForDialog("NeWelsalixLoginFragment"), 5);
        tap(waitForDialog("NewUserProtocolSureFragment"), "confirm");

        DialogFragment tip = waitForDialog("GoogleServiceTipFragment");
        assertEquals(ResourceUtils.getString(activity, "np_a_you_no_have_google_framework"),
                ((TextView) tip.getView().findViewById(id("content"))).getText().toString());
        // The chain must wait on the tip: no onLoginSuccess may arrive before the tip is closed.
        assertNull(messages("onLoginSuccess"));
        tap(tip, "close");

        String[] success = waitForMessage("onLoginSuccess");
        // success[2] is the message body, passed as the assertion text so that a failure shows it.
        assertTrue(success[2], success[2].contains("\"logintype\":\"5\""));
        assertTrue(dialogs("GoogleServiceTipFragment").isEmpty());
    }

    // ---- the game ----

    /** The game opens as a new process does, and waits for init to place the player in a region. */
    private void startGame() throws Exception {
        // The region is emptied so that the init wait below cannot pass on a region left over from
        // an earlier start.
        SDKConfig.instance().setGlobalRegion("");
        IUtils.setLoginFlag(false);
        forgetLastLoginTap();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        NEUnityAdapter.setLoginListener(activity, "SDKManager", LOGIN_CALLBACK);
        waitUntil("init", () -> !SDKConfig.instance().getGlobalRegion().isEmpty());
        // The en-rDE qualifier of the test must place the player in EU.
        assertEquals("EU", SDKConfig.instance().getGlobalRegion());
    }

    /** MyBillingImpl keeps its client and setup code for the process: put back a new process's. */
    private static void resetBilling() throws Exception {
        // billingClient is private, so it is cleared by reflection.
        setField(MyBillingImpl.class, MyBillingImpl.getInstance(), "billingClient", null);
        MyBillingImpl.getInstance().initResponseCode = -1;
    }

    private static void setField(Class<?> owner, Object target, String name, Object value) throws Exception {
        // The lookup uses owner rather than the target's runtime class, so a private field
        // declared on owner is found.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Taps the login type's icon in the login page's row of types. */
    private void tapLoginType(DialogFragment page, int type) {
        ViewGroup row = (ViewGroup) page.getView().findViewById(id("login_types"));
        List<LoginType> types = SDKConfig.getRegionConfig().getLoginTypes();
        // Child i of the row is taken to be config entry i; if type 5 is the third type, the third
        // child (index 2) is clicked.
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getType() == type) {
                row.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("login type " + type + " not offered");
    }

    private String[] messages(String result) {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // m[1] is the callback name and m[2] the JSON body. The result is matched with its
                // quotes, and the first match wins; null means none has arrived yet.
                if (LOGIN_CALLBACK.equals(m[1]) && m[2].contains("\"" + result + "\"")) {
                    return m;
                }
            }
        }
        return null;
    }

    private String[] waitForMessage(String result) {
        waitUntil(result, () -> messages(result) != null);
        // waitUntil returns nothing, so the list is scanned again for the match.
        return messages(result);
    }

    // ---- looking and tapping ----

    private int id(String name) {
        return ResourceUtils.getResourceId(activity, name);
    }

    private void tap(DialogFragment fragment, String name) {
        View view = fragment.getView().findViewById(id(name));
        // A missing id fails with the view name and the fragment rather than a
        // NullPointerException.
        assertNotNull(name + " on " + fragment, view);
        view.performClick();
        // Idling runs the work that the click posted before the test's next step.
        idle();
    }

    private List<DialogFragment> dialogs(String name) {
        List<DialogFragment> list = new ArrayList<>();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // Only added dialogs that have a view count, so one still being created or already
            // torn down is skipped.
            if (f instanceof DialogFragment && f.isAdded() && f.getView() != null
                    && (name.equals(f.getTag()) || name.equals(f.getClass().getSimpleName()))) {
                list.add((DialogFragment) f);
            }
        }
        return list;
    }

    private DialogFragment waitForDialog(String name) {
        // The fragment list is put into the description once, before the wait, so a timeout shows
        // what was shown when waiting began.
        waitUntil(name + " (shown: " + activity.getFragmentManager().getFragments() + ")",
                () -> !dialogs(name).isEmpty());
        List<DialogFragment> list = dialogs(name);
        // When several dialogs share the name, the last one in the list is returned.
        return list.get(list.size() - 1);
    }
}
