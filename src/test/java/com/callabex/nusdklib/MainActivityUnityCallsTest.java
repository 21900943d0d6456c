package com.callabex.nusdklib;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInTest;

/** The calls Unity scripts make on the game's own activity (the purchase plug-in and helpers). */
public class MainActivityUnityCallsTest extends StandInTest {

    private static final String TIPS = "Storage access-The game keeps its data on your storage-Allow-Open settings-Quit";

    private MainActivity game;

    @Before
    public void startGame() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The SDK's init answers with the terms prompt; waiting for it keeps its answer from
        // landing in the next test.
        idleUntil(() -> game.getFragmentManager().findFragmentByTag("NeUserAgreementSureFragment") != null);
    }

    @Test
    public void requestProductsAnswersFromTheStoreCatalogue() throws Exception {
        MainActivity.Setup("IAPManager");
        assertTrue(MainActivity.RequestProducts("gem_60,gem_330"));
        assertTrue(MainActivity.RequestProducts("no_such_item"));
        shadowOf(Looper.getMainLooper()).idle();

        assertMessage(0, "IAPManager", "OnResponseProduct", product("gem_60") + ";" + product("gem_330"));
        assertMessage(1, "IAPManager", "OnResponseNoProduct", "");
    }

    @Test
    public void huaweiQueryAnswersFromTheStoreCatalogue() throws Exception {
        MainActivity.Setup("IAPManager");
        ((MainActivity) UnityPlayer.currentActivity).QueryHuaWeiSkuCurrency("gem_60, gem_330");
        shadowOf(Looper.getMainLooper()).idle();

        assertMessage(0, "IAPManager", "OnResponseProduct", product("gem_60") + ";" + product("gem_330"));
    }

    @Test
    public void deviceAndManifestQueries() {
        MainActivity activity = (MainActivity) UnityPlayer.currentActivity;
        assertEquals("US", activity.GetRegion());
        assertEquals(0, activity.GetSubChannelCode());
        assertEquals("{4F2B5A1C-7E3D4B9A}", activity.GetManiFestData("com.snowfish.appid"));
        assertEquals("no.such.key获取失败！", activity.GetManiFestData("no.such.key"));
        assertTrue(activity.onCheckGooglePlayServices());
    }

    /** The asset starts with its payload size, little-endian; a missing one reads as zeros. */
    @Test
    public void loadStreamingAssetsItemReadsTheSizeHeader() {
        MainActivity activity = (MainActivity) UnityPlayer.currentActivity;
        assertArrayEquals(new byte[]{12, 0, 0, 0}, activity.LoadSreamingAssetsItem("streaming/item.bin"));
        assertArrayEquals(new byte[4], activity.LoadSreamingAssetsItem("streaming/missing.bin"));
    }

    @Test
    public void hideBottomMenuGoesImmersive() {
        game.hideBottomMenu();
        shadowOf(Looper.getMainLooper()).idle();
        int flags = game.getWindow().getDecorView().getSystemUiVisibility();
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(immersive, flags & immersive);
    }

    /**
     * Tips from the argument's parts (title-message-confirm-settings-cancel); confirming asks for
     * the permission; a denial the player may revisit shows the tips again, now with cancel; a
     * grant ends the tips.
     */
    @Test
    public void storagePermissionTipsAskUntilGranted() {
        game.CheckPermissionAndShowTips(TIPS);
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage access", shadowOf(tips).getTitle().toString());
        assertEquals("The game keeps its data on your storage", shadowOf(tips).getMessage().toString());
        assertEquals("Allow", tips.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, tips.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertTrue(game.CheckTipAlter());

        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        playerAnswers(PackageManager.PERMISSION_DENIED);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(tips, again);
        assertEquals("Quit", again.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(game).getLastRequestedPermission());

        shadowOf(game.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        playerAnswers(PackageManager.PERMISSION_GRANTED);
        game.CheckPermissionAndShowTips(TIPS);
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(game.CheckPermission());
    }

    /** A denial with "don't ask again" offers the app's settings page instead. */
    @Test
    public void storagePermissionRefusedForGoodOpensSettings() {
        game.CheckPermissionAndShowTips(TIPS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        playerAnswers(PackageManager.PERMISSION_DENIED);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The game keeps its data on your storage", shadowOf(refused).getMessage().toString());
        assertEquals("Quit", refused.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getData().toString());
    }

    /** A request that is interrupted comes back with no answer and shows nothing more. */
    @Test
    public void interruptedPermissionRequestShowsNothingMore() {
        game.CheckPermissionAndShowTips(TIPS);
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        game.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertSame(tips, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Android's permission screen returns the player's answer to the request it was opened for. */
    private void playerAnswers(int result) {
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The index-th message sent to this game object (the SDK's own init messages go to another one). */
    private static void assertMessage(int index, String gameObject, String method, String message) {
        List<String[]> sent = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[0].equals(gameObject)) {
                    sent.add(m);
                }
            }
        }
        assertTrue("engine messages: " + sent.size(), sent.size() > index);
        assertArrayEquals(new String[]{gameObject, method, message}, sent.get(index));
    }

    /** One product as the plug-in reports it: id|0|title|price in micros|currency, from the catalogue. */
    private static String product(String productId) throws Exception {
        JSONArray catalogue = new JSONArray(new String(
                Files.readAllBytes(Paths.get("stubs", "billing-catalogue.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject item = catalogue.getJSONObject(i);
            if (item.getString("productId").equals(productId)) {
                return productId + "|0|" + item.getString("title") + "|" + item.getLong("price_amount_micros")
                        + "|" + item.getString("price_currency_code");
            }
        }
        throw new AssertionError(productId + " is not in the catalogue");
    }
}
