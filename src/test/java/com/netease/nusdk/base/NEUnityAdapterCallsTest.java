package com.netease.nusdk.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.callabex.nusdklib.MainActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.server.StandInTest;

/** The Unity bridge's calls beyond init and login, made as a C# script makes them. */
public class NEUnityAdapterCallsTest extends StandInTest {

    private Activity unity;

    @Before
    public void startGame() {
        // The bridge's handler stays bound to the first activity it is given; this test's is new.
        NEUnityAdapter.initHandle = null;
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        unity = UnityPlayer.currentActivity;
    }

    /** This channel's platform shows no exit screen: the game is told to show its own. */
    @Test
    public void exitTellsTheGameToShowItsOwnExit() throws Exception {
        NEUnityAdapter.exit(unity, "SDKManager", "OnExitResult");
        shadowOf(Looper.getMainLooper()).idle();

        synchronized (UnityPlayer.messages) {
            assertEquals(1, UnityPlayer.messages.size());
            String[] message = UnityPlayer.messages.get(0);
            assertEquals("SDKManager", message[0]);
            assertEquals("OnExitResult", message[1]);
            JSONObject result = new JSONObject(message[2]);
            assertEquals("1", result.getString("result"));
            assertEquals("", result.getString("data"));
        }
    }

    @Test
    public void musicIsEnabledAndVersionIsTheSdks() {
        assertTrue(NEUnityAdapter.isMusicEnabled(unity));
        assertEquals("2.4.3", NEUnityAdapter.getSdkVersion());
    }

    /**
     * The bridge answers user-center presence and the ids itself, from the manifest's meta-data
     * without braces and dashes; the platform answers the rest from its state: the region the
     * config server placed this device in, the signed-in user's avatar and ticket.
     */
    @Test
    public void getDataAnswersFromManifestAndPlatform() throws Exception {
        idleUntil(() -> server.requests().size() >= 2);
        String region = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server-config.json")),
                StandardCharsets.UTF_8)).getJSONObject("regions").getJSONObject("byCountry").getString("US");
        idleUntil(() -> region.equals(NEUnityAdapter.getData(unity, "getRegion", "")));

        assertEquals("YES", NEUnityAdapter.getData(unity, "isUserCenterExist", ""));
        assertEquals("4F2B5A1C7E3D4B9A", NEUnityAdapter.getData(unity, "getAppId", ""));
        assertEquals("7A3C1E5B2D4F6A8C", NEUnityAdapter.getData(unity, "getChannelId", ""));
        assertEquals("YES", NEUnityAdapter.getData(unity, "isFloatWindowExist", ""));
        assertEquals(UserInfo.getAvatarUrl(), NEUnityAdapter.getData(unity, "userAvatar", ""));
        assertEquals(UserInfo.getTicket(), NEUnityAdapter.getData(unity, "userTicket", ""));
        assertEquals("Error: unsupported key", NEUnityAdapter.getData(unity, "noSuchKey", ""));
    }

    /** The platform takes no role data: its adapter only logs what reached it. */
    @Test
    public void setRoleDataReachesThePlatformAdapter() {
        NEUnityAdapter.setRoleData(unity, "role-7", "Aster", "12", "zone-3", "East");
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new String[]{"setRoleData: roleId = role-7 roleName = Aster roleLevel = 12"
                        + " zoneId = zone-3 zoneName = East"},
                ShadowLog.getLogsForTag("NUSDK_npsdk_abroad").stream()
                        .map(item -> item.msg).filter(msg -> msg.startsWith("setRoleData")).toArray());
    }
}
