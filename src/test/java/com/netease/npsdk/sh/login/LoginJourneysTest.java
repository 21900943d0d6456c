package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callabex.nusdklib.MainActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.chunk.WelsalixLoginChunkBuilder;
import com.netease.npsdk.usercenter.widget.AutoLoginDialog;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.packet.PacketParser;
import com.netease.nusdk.packet.ParsedRecord;
import com.netease.nusdk.packet.RecordTypeParser;
import com.netease.nusdk.utils.ByteArrayCodec;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.AccountEndpoints;
import stubs.server.LoginEndpoints;
import stubs.server.StandInServer;
import stubs.server.StandInTest;

/**
 * The login jobs of the guest, takeover, third-party, history and silent screens and the chain
 * after login, each from the game's calls on MainActivity to the game's login message, tapping
 * as a player does. SEA players (Singapore here) get the third-party first page and the customer
 * message at login, JP players the silent style, the others the default screens.
 */
public class LoginJourneysTest extends StandInTest {
    private static final String GAME_OBJECT = "SDKManager";
    private static final String LOGIN_CALLBACK = "OnLoginResult";

    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private MainActivity activity;

    /** The stand-in server's account names before the test. */
    private final Set<Object> accountsBefore = new HashSet<>();

    @Before
    public void clearEngineMessages() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @Before
    public void noteServerAccounts() {
        synchronized (serverAccounts("LOCK")) {
            accountsBefore.addAll(LoginJourneysTest.<Map<?, ?>>serverAccounts("BY_NAME").keySet());
        }
    }

    @After
    public void closeGame() {
        for (ActivityController<MainActivity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        forgetNewAccounts();
    }

    /**
     * The server forgets the accounts this test's logins created. The Google and Twitter
     * stand-ins sign in with the same identity for the whole run, so an account left here for it
     * would keep later tests from linking that identity to another player.
     */
    private void forgetNewAccounts() {
        synchronized (serverAccounts("LOCK")) {
            Map<?, ?> byName = serverAccounts("BY_NAME");
            Map<?, ?> byUid = serverAccounts("BY_UID");
            for (Iterator<? extends Map.Entry<?, ?>> it = byName.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<?, ?> entry = it.next();
                if (!accountsBefore.contains(entry.getKey())) {
                    byUid.remove(((AccountEndpoints.Account) entry.getValue()).uid);
                    it.remove();
                }
            }
        }
    }

    /** A static field of the stand-in server's account store, which has no way to drop accounts. */
    @SuppressWarnings("unchecked")
    private static <T> T serverAccounts(String field) {
        try {
            java.lang.reflect.Field f = AccountEndpoints.class.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A first-time SEA player taps Guest on the third-party page, agrees to the terms, closes the
     * customer message and is welcomed; the game hears onLoginSuccess with the new guest.
     */
    @Test
    @Config(qualifiers = "en-rSG")
    public void guestLoginRunsTheChainToOnLoginSuccess() throws Exception {
        startGame();
        login();
        DialogFragment page = waitForDialog("NeThridLoginFragment");
        tapLoginType(page, 5);

        agreeToTerms();
        DialogFragment message = waitForDialog("MessageWebFragment");
        assertEquals("Message", text(message, "tvTitle"));
        // The newest message of the server's list, its id read from the reply's header.
        assertEquals("102", message.getArguments().getString("msgId"));
        tap(message, "close");

        JSONObject user = waitForLoginSuccess();
        assertEquals("5", user.getString("logintype"));
        assertTrue(user.getString("username").startsWith("Guest-"));
        PopupWindow welcome = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("welcome view", welcome);
        assertEquals(user.getString("username"), ((TextView) welcome.getContentView()
                .findViewById(id("welcome_title"))).getText().toString());
    }

    /**
     * A player brings their account from another device with its takeover code, pasted with a
     * space; after login the aggregator asks for the NPL player, reports the login to the order
     * server and starts its stats, and the game hears onLoginSuccess with that account.
     */
    @Test
    public void takeoverCodeLogsTheOtherDevicesAccountIn() throws Exception {
        LoginRespChunk old = guestOnAnotherDevice();
        String code = LoginEndpoints.takeoverCode(old.userId);
        startGame();
        DialogFragment takeover = openTakeover();
        type(takeover, "ed_takeover", code.substring(0, 5) + " " + code.substring(5));
        assertEquals(code, text(takeover, "ed_takeover"));
        tap(takeover, "login");
        agreeToTerms();

        JSONObject user = waitForLoginSuccess();
        assertEquals(String.valueOf(old.userId), user.getString("channeluserid"));
        assertEquals("15", user.getString("logintype"));
        assertEquals(String.valueOf(old.userId), CurrentUserHolder.getInstance().user.getChannelUserId());
        assertTrue(sawRecordRequest(470));
        waitUntil("login report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String[] login : LoginEndpoints.gameLogins()) {
                    if (login[2].equals(String.valueOf(old.userId))) {
                        return true;
                    }
                }
                return false;
            }
        });
        waitUntil("stats init", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sawRecordRequest(771);
            }
        });
    }

    /** A takeover code moves its account once: tried again, it is refused and the game hears the failure. */
    @Test
    public void usedTakeoverCodeIsRefused() throws Exception {
        LoginRespChunk old = guestOnAnotherDevice();
        String code = LoginEndpoints.takeoverCode(old.userId);
        assertTrue(otherDeviceLogin(code, 15).result == 0);

        startGame();
        DialogFragment takeover = openTakeover();
        type(takeover, "ed_takeover", code);
        tap(takeover, "login");

        String[] failed = waitForMessage("onLoginFailed");
        assertTrue(failed[2], failed[2].contains("could not be verified"));
        assertTrue(dialogs("NewUserProtocolSureFragment").isEmpty());
    }

    /**
     * The account was asked to be deleted: its next login offers to restore it, and the restore
     * asks the account agent, which keeps it, before the game hears onLoginSuccess.
     */
    @Test
    public void accountDueForDeletionIsRestored() throws Exception {
        LoginRespChunk old = guestOnAnotherDevice();
        LoginEndpoints.scheduleDeletion(old.userId);
        startGame();
        DialogFragment takeover = openTakeover();
        type(takeover, "ed_takeover", LoginEndpoints.takeoverCode(old.userId));
        tap(takeover, "login");
        agreeToTerms();

        DialogFragment restore = waitForDialog("RestoreAccountFragment");
        assertTrue(text(restore, "content").contains("360 hours"));
        tap(restore, "confirm");

        JSONObject user = waitForLoginSuccess();
        assertEquals(String.valueOf(old.userId), user.getString("channeluserid"));
        assertEquals(0, AccountEndpoints.byUid(old.userId).cancelApply);
    }

    /** Keeping the deletion ends the login: the game hears the failure and the account stays due. */
    @Test
    public void declinedRestoreFailsTheLogin() throws Exception {
        LoginRespChunk old = guestOnAnotherDevice();
        LoginEndpoints.scheduleDeletion(old.userId);
        startGame();
        DialogFragment takeover = openTakeover();
        type(takeover, "ed_takeover", LoginEndpoints.takeoverCode(old.userId));
        tap(takeover, "login");
        agreeToTerms();
        tap(waitForDialog("RestoreAccountFragment"), "cancel");

        String[] failed = waitForMessage("onLoginFailed");
        assertTrue(failed[2], failed[2].contains("Cancel the recovery"));
        assertEquals(1, AccountEndpoints.byUid(old.userId).cancelApply);
    }

    /** Declining the terms after login ends it: the game hears the refusal as the failure. */
    @Test
    @Config(qualifiers = "en-rSG")
    public void declinedTermsFailTheLogin() throws Exception {
        startGame();
        login();
        tapLoginType(waitForDialog("NeThridLoginFragment"), 5);
        tap(waitForDialog("NewUserProtocolSureFragment"), "decline");

        String[] failed = waitForMessage("onLoginFailed");
        assertTrue(failed[2], failed[2].contains("You must agree to the terms"));
    }

    /** The first page's Google button signs in with the Google stand-in's account. */
    @Test
    @Config(qualifiers = "en-rSG")
    public void googleLogin() throws Exception {
        startGame();
        login();
        DialogFragment page = waitForDialog("NeThridLoginFragment");
        LinearLayout big = (LinearLayout) page.getView().findViewById(id("login_types_third"));
        assertEquals("Sign in with Google", ((TextView) big.getChildAt(0).findViewById(id("text"))).getText().toString());
        big.getChildAt(0).performClick();
        signInAnswers();
        agreeToTerms();
        tap(waitForDialog("MessageWebFragment"), "close");

        JSONObject user = waitForLoginSuccess();
        assertEquals("9", user.getString("logintype"));
        assertTrue(AccountEndpoints.byUid(Long.parseLong(user.getString("channeluserid"))).name.startsWith("google:"));
    }

    /**
     * The Facebook icon signs in with the Facebook stand-in's token; the same Facebook user signs
     * in to the same account again (from the history page's other login), another one to another.
     */
    @Test
    @Config(qualifiers = "en-rSG")
    public void facebookLogin() throws Exception {
        LoginManager.newUserForTests();
        startGame();
        login();
        tapLoginType(waitForDialog("NeThridLoginFragment"), 8);
        signInAnswers();
        agreeToTerms();
        tap(waitForDialog("MessageWebFragment"), "close");

        JSONObject user = waitForLoginSuccess();
        assertEquals("8", user.getString("logintype"));
        assertTrue(AccountEndpoints.byUid(Long.parseLong(user.getString("channeluserid"))).name.startsWith("facebook:"));
        assertEquals(user.getString("channeluserid"), facebookLoginAgain().getString("channeluserid"));
        LoginManager.newUserForTests();
        assertNotEquals(user.getString("channeluserid"), facebookLoginAgain().getString("channeluserid"));
    }

    /** After a logout, the history page's other login and the Facebook icon. */
    private JSONObject facebookLoginAgain() throws Exception {
        NEOnlineHelper.logout(activity, "");
        waitForMessage("onLogout");
        clearEngineMessages();
        login();
        tap(waitForDialog("SecondLoginFragment"), "other_account_login");
        tapLoginType(waitForDialog("NeThridLoginFragment"), 8);
        signInAnswers();
        waitUntil("login", () -> {
            for (DialogFragment terms : dialogs("NewUserProtocolSureFragment")) {
                tap(terms, "confirm");
            }
            for (DialogFragment message : dialogs("MessageWebFragment")) {
                tap(message, "close");
            }
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[2].contains("\"onLoginSuccess\"")) {
                        return true;
                    }
                }
            }
            return false;
        });
        return waitForLoginSuccess();
    }

    /**
     * Twitter, found under "More", signs in with the Twitter stand-in, whose answer reaches the
     * game's activity.
     */
    @Test
    @Config(qualifiers = "en-rSG")
    public void twitterLogin() throws Exception {
        startGame();
        login();
        DialogFragment page = waitForDialog("NeThridLoginFragment");
        LinearLayout row = (LinearLayout) page.getView().findViewById(id("login_types"));
        row.getChildAt(row.getChildCount() - 1).performClick();
        idle();
        optionLabelled(waitForDialog("MoreLoginFragment"), "Twitter").performClick();
        idle();
        signInAnswers();
        agreeToTerms();
        tap(waitForDialog("MessageWebFragment"), "close");

        JSONObject user = waitForLoginSuccess();
        assertEquals("16", user.getString("logintype"));
        assertTrue(AccountEndpoints.byUid(Long.parseLong(user.getString("channeluserid"))).name.startsWith("twitter:"));
    }

    /** Closing the login page reaches the game as a cancelled login. */
    @Test
    @Config(qualifiers = "en-rSG")
    public void closedLoginPageIsCancelled() throws Exception {
        startGame();
        login();
        tap(waitForDialog("NeThridLoginFragment"), "close");

        String[] cancelled = waitForMessage("onLoginCancelled");
        assertTrue(cancelled[2], cancelled[2].contains("UserCloseUI"));
        assertTrue(dialogs("NeThridLoginFragment").isEmpty());
    }

    /** At the next start the saved session logs in by itself, with no page, terms or message shown again. */
    @Test
    @Config(qualifiers = "en-rSG")
    public void savedSessionLogsInAtTheNextStart() throws Exception {
        JSONObject first = loginAsGuest();
        restartGame();
        login();

        JSONObject again = waitForLoginSuccess();
        assertEquals(first.getString("channeluserid"), again.getString("channeluserid"));
        assertTrue(dialogs("NeThridLoginFragment").isEmpty());
        assertTrue(dialogs("NewUserProtocolSureFragment").isEmpty());
        assertTrue(dialogs("MessageWebFragment").isEmpty());
        assertTrue(sawChunkRequest(NPSdkProtocol.AUTO_LOGIN_REQ));
        assertTrue(shown(AutoLoginDialog.class));
    }

    /**
     * Switching account reaches the game as onLogout; the next login lists the saved account, and
     * its button logs it in again with its session.
     */
    @Test
    @Config(qualifiers = "en-rSG")
    public void historyAccountLogsInAgain() throws Exception {
        JSONObject first = loginAsGuest();
        NEOnlineHelper.logout(activity, "");
        String[] logout = waitForMessage("onLogout");
        assertTrue(logout[2].contains("\"tag\":\"onLogout\""));

        clearEngineMessages();
        login();
        DialogFragment history = waitForDialog("SecondLoginFragment");
        assertEquals(first.getString("username"), text(history, "user_name"));
        tap(history, "next");

        JSONObject again = waitForLoginSuccess();
        assertEquals(first.getString("channeluserid"), again.getString("channeluserid"));
        assertTrue(shown(ReLoginDialog.class));
    }

    /** Removing the only saved account empties the list and brings the first login page back. */
    @Test
    @Config(qualifiers = "en-rSG")
    public void deletedHistoryRowLeavesTheList() throws Exception {
        loginAsGuest();
        NEOnlineHelper.logout(activity, "");
        waitForMessage("onLogout");
        login();
        DialogFragment history = waitForDialog("SecondLoginFragment");
        tap(history, "phone_number");
        LinearLayout rows = (LinearLayout) history.getView().findViewById(id("more_account"));
        android.widget.RelativeLayout row = (android.widget.RelativeLayout) rows.getChildAt(0);
        View delete = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof LinearLayout && row.getChildAt(i).hasOnClickListeners()) {
                delete = row.getChildAt(i);
            }
        }
        delete.performClick();
        idle();
        tap(waitForDialog("DeleteAccountFragment"), "ok");

        waitForDialog("NeThridLoginFragment");
        assertTrue(NPUserCenter.instance().accountList.isEmpty());
        assertTrue(dialogs("SecondLoginFragment").isEmpty());
    }

    /**
     * The silent style (JP): a first start signs in with Google by itself, and the next start
     * logs that session in by itself.
     */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void silentStyleSignsInWithGoogleThenWithTheSession() throws Exception {
        startGame();
        login();
        waitForDialog("FirstLoginFragment");
        signInAnswers();
        agreeToTerms();
        JSONObject first = waitForLoginSuccess();
        assertEquals("9", first.getString("logintype"));

        restartGame();
        login();
        JSONObject again = waitForLoginSuccess();
        assertEquals(first.getString("channeluserid"), again.getString("channeluserid"));
        assertTrue(sawChunkRequest(NPSdkProtocol.AUTO_LOGIN_REQ));
        assertTrue(dialogs("FirstLoginFragment").isEmpty());
    }

    /**
     * The silent style falls back to a guest when the Google sign-in is cancelled; after a switch
     * of account the chooser lists the login types, and Google is picked there.
     */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void silentStyleFallsBackToGuestThenOffersTheChooser() throws Exception {
        startGame();
        GoogleSignIn.setStatusForTests(GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        try {
            login();
            waitForDialog("FirstLoginFragment");
            signInAnswers();
        } finally {
            GoogleSignIn.setStatusForTests(GoogleSignInStatusCodes.SUCCESS);
        }
        agreeToTerms();
        assertEquals("5", waitForLoginSuccess().getString("logintype"));

        NEOnlineHelper.logout(activity, "");
        waitForMessage("onLogout");
        clearEngineMessages();
        login();
        DialogFragment chooser = waitForDialog("SelectLoginFragment");
        optionLabelled(chooser, "Google").performClick();
        idle();
        signInAnswers();
        agreeToTerms();
        assertEquals("9", waitForLoginSuccess().getString("logintype"));
    }

    // ---- the player's and the game's steps ----

    /**
     * Opens the game as a new process would: the JVM runs many app starts, so the values a new
     * process starts with are put back first (the SDK's region, its logged-in flag and the login
     * tap guard).
     */
    private void startGame() throws Exception {
        SDKConfig.instance().setGlobalRegion("");
        IUtils.setLoginFlag(false);
        forgetLastLoginTap();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        activity = controller.get();
        NEUnityAdapter.setLoginListener(activity, GAME_OBJECT, LOGIN_CALLBACK);
        // Init is done when this start's pre-login config has placed the player in a region.
        waitUntil("init", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SDKConfig.instance().getGlobalRegion().isEmpty();
            }
        });
    }

    /**
     * The game's login call, then the agreement prompt it waits on. A moment passes first, as
     * between a player's taps: the SDK ignores a login called again within 1.2 s.
     */
    private void login() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NEOnlineHelper.login(activity, "LoginParams");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (DialogFragment agreement : dialogs("NeUserAgreementSureFragment")) {
            tap(agreement, "btn_agree");
        }
    }

    /** The game opens the takeover page (the extension key "showTakeoverView"), a moment after start as login() waits. */
    private DialogFragment openTakeover() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NEOnlineHelper.setData(activity, "showTakeoverView", "");
        return waitForDialog("NeTakeOverLoginFragment");
    }

    private void agreeToTerms() {
        tap(waitForDialog("NewUserProtocolSureFragment"), "confirm");
    }

    /** Taps the login type's icon in the page's row of login types. */
    private void tapLoginType(DialogFragment page, int type) {
        tapThirdLoginType(page, type);
        idle();
    }

    /** The userinfo of the game's onLoginSuccess message. */
    private JSONObject waitForLoginSuccess() throws Exception {
        String[] message = waitForMessage("onLoginSuccess");
        return new JSONObject(message[2]).getJSONObject("userinfo");
    }

    private String[] waitForMessage(final String result) throws Exception {
        final String[][] found = new String[1][];
        waitUntil(result, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                synchronized (UnityPlayer.messages) {
                    for (String[] m : UnityPlayer.messages) {
                        if (LOGIN_CALLBACK.equals(m[1]) && m[2].contains("\"" + result + "\"")) {
                            found[0] = m;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** A first-time guest login on the first page, through the chain, as the first test does. */
    private JSONObject loginAsGuest() throws Exception {
        startGame();
        login();
        tapLoginType(waitForDialog("NeThridLoginFragment"), 5);
        agreeToTerms();
        tap(waitForDialog("MessageWebFragment"), "close");
        JSONObject user = waitForLoginSuccess();
        clearEngineMessages();
        return user;
    }

    /** The game is closed and opened again on the same device. */
    private void restartGame() throws Exception {
        for (ActivityController<MainActivity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
        clearEngineMessages();
        startGame();
    }

    /** Whether a dialog of this class has been shown in this test. */
    private static boolean shown(Class<? extends Dialog> kind) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(dialog)) {
                return true;
            }
        }
        return false;
    }

    /** The sign-in screen a stand-in started for its result answers, and its answer comes back. */
    private void signInAnswers() {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil("a sign-in screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        shadowOf(activity).receiveResult(started[0].intent, Activity.RESULT_OK, started[0].intent);
        idle();
    }

    /** The option of a chooser (the silent style's, or "More") whose label reads so. */
    private View optionLabelled(DialogFragment chooser, String label) {
        LinearLayout rows = (LinearLayout) chooser.getView().findViewById(id("more_types"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                LinearLayout option = (LinearLayout) row.getChildAt(j);
                for (int k = 0; k < option.getChildCount(); k++) {
                    if (option.getChildAt(k) instanceof TextView
                            && label.equals(((TextView) option.getChildAt(k)).getText().toString())) {
                        return option;
                    }
                }
            }
        }
        throw new AssertionError("no option " + label);
    }

    /**
     * A guest login made on another device, whose app sends the same login request straight to
     * the server.
     */
    private static LoginRespChunk guestOnAnotherDevice() throws Exception {
        LoginRespChunk chunk = otherDeviceLogin("", 5);
        assertEquals(chunk.msg, 0, chunk.result);
        return chunk;
    }

    private static LoginRespChunk otherDeviceLogin(String account, int type) throws Exception {
        PacketWriter out = new PacketWriter();
        new WelsalixLoginChunkBuilder(account, "", type, "").writeTo(out);
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.pay-server.example/payserver/fs/service").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(out.toByteArray());
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
        }
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, new LoginRespChunkParser());
        return (LoginRespChunk) parser.parse(reply.toByteArray()).get(NPSdkProtocol.LOGIN_RESP);
    }

    private boolean sawRecordRequest(int recordType) {
        for (RecordedRequest request : server.requests()) {
            if (StandInServer.path(request).equals("/fs/bs") || StandInServer.path(request).startsWith("/online/time/")) {
                byte[] packet = ByteArrayCodec.decodeBytes(request.getBody().clone().readByteArray());
                PacketParser parser = new PacketParser();
                parser.registerType(recordType, new RecordTypeParser() {
                    @Override
                    public ParsedRecord parse(byte[] data, int offset, int size) {
                        return new ParsedRecord(recordType) {
                        };
                    }
                });
                if (parser.parse(packet).getRecord(recordType) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean sawChunkRequest(int chunkId) throws Exception {
        for (RecordedRequest request : server.requests()) {
            if (StandInServer.path(request).equals("/payserver/fs/service")) {
                ProtocolParser parser = new ProtocolParser();
                parser.addChunkParser(chunkId, new ChunkParser() {
                    @Override
                    public Chunk parse(byte[] contents, int offset, int length) {
                        return new Chunk(chunkId) {
                        };
                    }
                });
                if (parser.parse(request.getBody().clone().readByteArray()).get(chunkId) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- looking and tapping ----

    private int id(String name) {
        return ResourceUtils.getResourceId(activity, name);
    }

    private String text(DialogFragment fragment, String name) {
        return ((TextView) fragment.getView().findViewById(id(name))).getText().toString();
    }

    private void tap(DialogFragment fragment, String name) {
        View view = fragment.getView().findViewById(id(name));
        assertNotNull(name + " on " + fragment, view);
        view.performClick();
        idle();
    }

    private void type(DialogFragment fragment, String name, String text) {
        ((EditText) fragment.getView().findViewById(id(name))).setText(text);
        idle();
    }

    /** The shown dialogs whose tag is this or whose class has this simple name. */
    private List<DialogFragment> dialogs(String name) {
        List<DialogFragment> list = new ArrayList<>();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && f.getView() != null
                    && (name.equals(f.getTag()) || name.equals(f.getClass().getSimpleName()))) {
                list.add((DialogFragment) f);
            }
        }
        return list;
    }

    private DialogFragment waitForDialog(final String name) {
        final DialogFragment[] found = new DialogFragment[1];
        waitUntil(name + " (shown: " + activity.getFragmentManager().getFragments() + ")", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<DialogFragment> list = dialogs(name);
                found[0] = list.isEmpty() ? null : list.get(list.size() - 1);
                return found[0] != null;
            }
        });
        return found[0];
    }
}
