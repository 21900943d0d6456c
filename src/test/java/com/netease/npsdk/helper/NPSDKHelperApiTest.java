package com.netease.npsdk.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.IPR;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.AccountEndpoints;
import stubs.server.ApiEndpoints;
import stubs.server.StandInTest;

/**
 * The platform SDK's calls a game makes directly on NPSDKHelper once a player is logged in.
 */
public class NPSDKHelperApiTest extends StandInTest {

    private Activity game;

    /** The game closes, as Android ends its activity. */
    @After
    public void closeGame() {
        if (game != null) {
            NPSDKHelper.onDestroy(game);
        }
    }

    /** An ID number of a player born on 1 January 1990, with its check character. */
    private static final String ADULT_ID = "11010519900101001" + checkCharacter("11010519900101001");

    @Test
    public void submitRoleInfoReportsTheRoleToTheServer() {
        Activity activity = startedGame();
        long userId = guestLogin(activity);

        NPRoleInfo role = new NPRoleInfo();
        role.roleId = "r-77";
        role.roleName = "Aria";
        role.roleLevel = "12";
        role.zoneId = "s1";
        role.zoneName = "Dawn";
        final List<String> results = new ArrayList<>();
        NPSDKHelper.submitRoleInfo(activity, role, new NPSubmitRoleListener() {
            @Override
            public void submitRoleSuccess(String msg) {
                results.add("success " + msg);
            }

            @Override
            public void submitRoleFail(String msg) {
                results.add("fail " + msg);
            }
        });
        idleUntil(() -> !results.isEmpty());

        assertEquals("[success ok]", results.toString());
        assertArrayEquals(new String[]{"Aria", "12", "Dawn"}, ApiEndpoints.role(userId, "s1", "r-77"));
    }

    /**
     * An adult's identity verifies the player: isRealnameVerified turns true and the
     * anti-addiction query, which knew nothing of the player before, reports an adult.
     */
    @Test
    public void realNameRegisterVerifiesThePlayerAndAntiAddictionFollows() {
        Activity activity = startedGame();
        guestLogin(activity);
        assertFalse(NPSDKHelper.isRealnameVerified(activity));
        assertEquals("0 0", antiAddiction(activity));

        assertEquals("success SUCCESS", realName(activity, "Li Lei", "13800138000", ADULT_ID));

        assertTrue(NPSDKHelper.isRealnameVerified(activity));
        assertEquals("0 2", antiAddiction(activity));
    }

    /** The server refuses an ID number whose check character is wrong; the player stays unverified. */
    @Test
    public void realNameWithAnInvalidIdNumberFails() {
        Activity activity = startedGame();
        guestLogin(activity);
        String wrongCheck = ADULT_ID.substring(0, 17) + (ADULT_ID.charAt(17) == '0' ? '1' : '0');

        assertEquals("fail FAIL", realName(activity, "Li Lei", "13800138000", wrongCheck));
        assertEquals("Please enter a valid ID number", ShadowToast.getTextOfLatestToast());
        assertFalse(NPSDKHelper.isRealnameVerified(activity));
    }

    /** A gift code pays out once per player; an unknown code is refused. */
    @Test
    public void checkGiftCodeRedeemsACodeOnce() {
        Activity activity = startedGame();
        guestLogin(activity);

        assertEquals("0 100 gems", giftCode(activity, "welcome100"));
        assertEquals("3 This gift code has already been redeemed", giftCode(activity, "WELCOME100"));
        assertEquals("2 Invalid gift code", giftCode(activity, "NOSUCHCODE"));
    }

    /**
     * Logout ends the player's session at the server and in the SDK: calls that need a player
     * then only say so and send nothing.
     */
    @Test
    public void logoutEndsTheSession() {
        Activity activity = startedGame();
        guestLogin(activity);
        String session = UserInfo.getSessionId();
        assertNotNull(AccountEndpoints.bySession(session));

        NPSDKHelper.logout(activity);
        idleUntil(() -> AccountEndpoints.bySession(session) == null && requestsOf(NPSdkProtocol.LOGOUT_REQ) == 1);
        idle();

        assertNull(AccountEndpoints.bySession(session));
        assertFalse(IUtils.getLoginFlag());
        int sent = server.requests().size();
        final List<String> results = new ArrayList<>();
        NPSDKHelper.submitRoleInfo(activity, new NPRoleInfo(), new NPSubmitRoleListener() {
            @Override
            public void submitRoleSuccess(String msg) {
                results.add(msg);
            }

            @Override
            public void submitRoleFail(String msg) {
                results.add(msg);
            }
        });
        NPSDKHelper.checkGiftCode(activity, "WELCOME100", (code, msg) -> results.add(msg));
        idle();
        assertTrue(ShadowToast.showedToast(ResourceUtils.getString(activity, "np_u_user_notlogin_toastmsg")));
        assertTrue(ShadowToast.showedToast("请先登陆"));
        assertTrue(results.isEmpty());
        assertEquals(sent, server.requests().size());
    }

    /** The region and version the game reads are the ones the SDK tells its server. */
    @Test
    public void getRegionAndGetSdkVersionAreWhatTheServerIsTold() {
        Activity activity = startedGame();
        guestLogin(activity);

        String[] told = lastBaseInfo();
        assertEquals(NPSDKHelper.getSdkVersion(), told[0]);
        assertEquals(NPSDKHelper.getRegion(), told[1]);
        assertEquals("NA", NPSDKHelper.getRegion());
    }

    /**
     * A monthly card bought in the store outside the game counts once the SDK has verified and
     * acknowledged it, which it does when the game comes back to the front: the subscription
     * history lists it from then on. No pay module of this build reports a currency.
     */
    @Test
    public void subscriptionHistoryListsTheSubscriptionsTheSdkFinalized() throws Exception {
        Activity activity = startedGame();
        guestLogin(activity);
        String card = boughtInTheStore(activity, "monthly_card");
        assertFalse(tokens(NPSDKHelper.getHistorySubsPurchases()).contains(card));

        NPSDKHelper.onStart(activity);
        idleUntil(() -> tokens(NPSDKHelper.getHistorySubsPurchases()).contains(card));

        assertTrue(tokens(NPSDKHelper.getHistorySubsPurchases()).contains(card));
        assertEquals("", NPSDKHelper.getCurrency());
    }

    /** enterUserCenter and exit leave the game as it is: no screen, no request. */
    @Test
    public void enterUserCenterAndExitLeaveTheGameAsItIs() {
        Activity activity = startedGame();
        int sent = server.requests().size();
        List<Fragment> shown = activity.getFragmentManager().getFragments();

        NPSDKHelper.enterUserCenter(activity);
        NPSDKHelper.exit(activity);
        idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(shown, activity.getFragmentManager().getFragments());
        assertFalse(activity.isFinishing());
        assertEquals(sent, server.requests().size());
    }

    // ---- the game's part ----

    /** The game's activity with the platform SDK started on it, as ActivityStubImpl starts it. */
    private Activity startedGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        initPlatform(game);
        return game;
    }

    /**
     * The player buys a subscription in the store app, outside the game, on the device's account.
     * Returns its purchase token.
     */
    private static String boughtInTheStore(Activity activity, String productId) {
        final AtomicReference<String> token = new AtomicReference<>();
        final AtomicReference<SkuDetails> product = new AtomicReference<>();
        BillingClient store = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener((result, purchases) -> token.set(purchases == null ? "none" : purchases.get(0).getPurchaseToken()))
                .build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS)
                        .setSkusList(Collections.singletonList(productId)).build(),
                        (detailsResult, details) -> product.set(details.get(0)));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        idleUntil(() -> product.get() != null);
        BillingClient.setPaidForTests(true);
        try {
            store.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(product.get()).build());
            idleUntil(() -> token.get() != null);
        } finally {
            BillingClient.setPaidForTests(false);
            store.endConnection();
        }
        assertNotNull("store purchase", token.get());
        return token.get();
    }

    private static List<String> tokens(List<Purchase> purchases) {
        List<String> tokens = new ArrayList<>();
        for (Purchase purchase : purchases) {
            tokens.add(purchase.getPurchaseToken());
        }
        return tokens;
    }

    private String realName(Activity activity, String name, String mobile, String idNumber) {
        final AtomicReference<String> result = new AtomicReference<>();
        NPSDKHelper.realNameRegister(activity, name, mobile, idNumber, new NPRealNameRegListener() {
            @Override
            public void realNameRegSuccess(String msg) {
                result.set("success " + msg);
            }

            @Override
            public void realNameRegFail(String msg) {
                result.set("fail " + msg);
            }
        });
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    private String antiAddiction(Activity activity) {
        final AtomicReference<String> result = new AtomicReference<>();
        NPSDKHelper.antiAddictionQuery(activity, (code, msg) -> result.set(code + " " + msg));
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    private String giftCode(Activity activity, String code) {
        final AtomicReference<String> result = new AtomicReference<>();
        NPSDKHelper.checkGiftCode(activity, code, (state, msg) -> result.set(state + " " + msg));
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    // ---- what the server saw ----

    /** How many requests carried a chunk of this request id. */
    private int requestsOf(int requestId) {
        int count = 0;
        for (RecordedRequest request : server.requests()) {
            if (chunkOf(request, requestId) != null) {
                count++;
            }
        }
        return count;
    }

    /** The SDK version and region of the base info in the last request that carried one. */
    private String[] lastBaseInfo() {
        String[] told = null;
        for (RecordedRequest request : server.requests()) {
            IPR r = chunkOf(request, NPSdkProtocol.BASE_INFO);
            if (r != null) {
                r.readU8();
                r.readU64();
                r.readU64();
                r.readU64();
                r.readUTF8AsStringWithULEB128Length();
                String version = r.readUTF8AsStringWithULEB128Length();
                r.readUTF8AsStringWithULEB128Length();
                r.readUTF8AsStringWithULEB128Length();
                told = new String[]{version, r.readUTF8AsStringWithULEB128Length()};
            }
        }
        assertNotNull("a request with base info", told);
        return told;
    }

    /** The check character of a resident ID number's first 17 digits (ISO 7064 MOD 11-2). */
    private static String checkCharacter(String digits) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (digits.charAt(i) - '0') * weights[i];
        }
        return String.valueOf("10X98765432".charAt(sum % 11));
    }
}
