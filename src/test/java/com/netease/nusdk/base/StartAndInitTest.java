package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.callabex.nusdklib.MainActivity;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.helper.NEOnlineAppConfig;
import com.netease.nusdk.usercenter.NeUserAgreementSureFragment;
import com.netease.nusdk.usercenter.NeUserCenterApi;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.StandInServer;
import stubs.server.StandInTest;

public class StartAndInitTest extends StandInTest {

    private static final String GAME_OBJECT = "StartAndInitTest";

    /**
     * The game starts: MainActivity → NEOnlineHelper.onCreate → adapter factory → NPSDKHelper.init
     * and NeUserCenterApi.init (both answered by the stand-in server) → the agreement dialog. The
     * engine's onCreate call gets its result through UnitySendMessage.
     */
    @Test
    public void startShowsAgreementAndUnityHearsOnCreate() throws Exception {
        // The Unity handler is bound to the first activity it is given; this test's is new.
        NEUnityAdapter.initHandle = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NEUnityAdapter.onCreate(activity, GAME_OBJECT, "OnCreateResult");

        // MainActivity's init and the engine's each show the prompt.
        List<DialogFragment> prompts = waitForPrompts(activity, 2);
        assertEquals(2, prompts.size());
        assertTrue(NeUserCenterApi.isInitialized());
        assertEquals("https://file.pt.sdkvendor.example/sdk/privacy.html",
                NEOnlineAppConfig.getInstance().getPrivacyUrl());
        assertTrue(SDKConfig.instance().isInitPreLoginSuccess());
        assertTrue(sawRequest("/fs/bs"));
        assertTrue(sawRequest("/payserver/fs/service"));

        // The engine's platform init reports through the channel's init listener (MainActivity's
        // own init too, when its answer comes after the engine set that listener). The player
        // agrees to each prompt; the engine's reports once more, through the agreement path.
        int heard = settledResults();
        assertTrue(heard >= 1);
        for (DialogFragment prompt : prompts) {
            click(prompt, "btn_agree");
        }
        waitForResults(heard + 1);
        assertTrue(waitForPrompts(activity, 0).isEmpty());
    }

    /** The engine's init listener outlives this test in the static holder; later tests start without it. */
    @After
    public void forgetEngineListener() {
        new com.netease.nusdk.npsdk.stub.InitListenerFactory().setInitListener(null, null);
    }

    private boolean sawRequest(String path) {
        for (RecordedRequest request : server.requests()) {
            if (StandInServer.path(request).equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static void click(DialogFragment dialog, String id) {
        View button = dialog.getView().findViewById(ResourceUtils.getResourceId(dialog.getActivity(), id));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The count of onCreate results once it has stayed the same for a second. */
    private static int settledResults() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        long stableSince = System.currentTimeMillis();
        int heard = onCreateResults();
        while (System.currentTimeMillis() < end
                && (heard == 0 || System.currentTimeMillis() - stableSince < 1000)) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
            int now = onCreateResults();
            if (now != heard) {
                heard = now;
                stableSince = System.currentTimeMillis();
            }
        }
        return heard;
    }

    private static void waitForResults(int count) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (onCreateResults() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertEquals(count, onCreateResults());
    }

    private static int onCreateResults() throws Exception {
        int n = 0;
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[0].equals(GAME_OBJECT)) {
                    assertEquals("OnCreateResult", message[1]);
                    JSONObject json = new JSONObject(message[2]);
                    assertEquals("onCreate", json.getString("tag"));
                    assertEquals("success", json.getString("value"));
                    n++;
                }
            }
        }
        return n;
    }

    /** The agreement prompts showing, once there are this many or 15 seconds have passed. */
    private static List<DialogFragment> waitForPrompts(MainActivity activity, int count) {
        long end = System.currentTimeMillis() + 15000;
        List<DialogFragment> prompts = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            prompts.clear();
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (f instanceof NeUserAgreementSureFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    prompts.add((DialogFragment) f);
                }
            }
            if (prompts.size() == count) {
                break;
            }
            sleep();
        }
        return prompts;
    }
}
