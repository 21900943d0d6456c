package com.netease.npsdk.sh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.EditText;
import android.widget.TextView;

import com.callabex.nusdklib.MainActivity;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.login.register.EmailRegisterActivity;
import com.netease.npsdk.sh.login.register.EmailWaitActivationFragment;
import com.netease.npsdk.sh.protocol.NewUserProtocolSureFragment;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.usercenter.NeUserAgreementSureFragment;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.AccountEndpoints;
import stubs.server.StandInServer;
import stubs.server.StandInTest;

/**
 * The account logins from the game's call: phone and SMS code, phone and password, e-mail and
 * password, e-mail registration, a wrong password, a captcha demand, a banned account, and the
 * reset-password page with its JS bridge. The player types and taps; the accounts are made by the
 * test through the server's first login or the registration.
 */
public class AccountLoginTest extends StandInTest {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String GAME_OBJECT = "SDKManager";

    private final Recorder listener = new Recorder();
    /** The game's activity this test started. */
    private Activity started;

    @Before
    public void clearEngine() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /** The game's activity ends, as the game tells the platform SDK. */
    @After
    public void endGame() {
        if (started != null) {
            NPSDKHelper.onDestroy(started);
            idle();
        }
    }

    /** Unity → login screen → "more" → phone → SMS code from the phone's inbox → onLoginSuccess. */
    @Test
    public void smsCodeLoginReachesTheGame() throws Exception {
        MainActivity game = startGame();
        NEUnityAdapter.login(game, "phone");
        Fragment welsalix = screen(game, NeWelsalixLoginFragment.class);
        NeLoginFragment phoneScreen = openPhoneLogin(welsalix);
        String number = randomDigits(8);
        type(phoneScreen, "moble_number", number);
        tap(phoneScreen, "next");

        String account = "+65-" + number;
        VerifyCodeFragment codeScreen = screen(game, VerifyCodeFragment.class);
        assertEquals(ResourceUtils.getString(game, "np_u_sms_code_sent_toastmsg"), ShadowToast.getTextOfLatestToast());
        type(codeScreen, "ed_code", smsCode(account));
        agreeToTerms(game);

        JSONObject result = waitForLoginResult("onLoginSuccess");
        JSONObject user = result.getJSONObject("userinfo");
        AccountEndpoints.Account created = AccountEndpoints.find(account);
        assertNotNull(created);
        assertEquals(String.valueOf(created.uid), user.getString("channeluserid"));
        assertEquals("1", user.getString("logintype"));
        assertEquals("1", user.getString("isnewuser"));
        assertTrue(sawChunk(NPSdkProtocol.GET_SMS_CODE_REQ));
    }

    /** Phone screen → "password login" → number and password: the first login signs the number up. */
    @Test
    public void phonePasswordLoginSignsUpAndLogsIn() throws Exception {
        Activity activity = startPlatform();
        login(activity);
        NeLoginFragment phoneScreen = openPhoneLogin(screen(activity, NeWelsalixLoginFragment.class));
        String number = randomDigits(8);
        type(phoneScreen, "moble_number", number);
        tap(phoneScreen, "password_login");

        NePhonePassWordFragment passwordScreen = screen(activity, NePhonePassWordFragment.class);
        assertEquals(number, text(passwordScreen, "moble_number"));
        type(passwordScreen, "ed_pass_word", "Secret-" + randomDigits(6));
        tap(passwordScreen, "next");
        agreeToTerms(activity);

        waitFor(() -> listener.success != null, "login success");
        AccountEndpoints.Account account = AccountEndpoints.find("+65-" + number);
        assertTrue(account.hasPassword());
        assertEquals(account.uid, listener.success.user_id);
        assertEquals(2, listener.success.loginType);
        assertTrue(IUtils.getLoginFlag());
    }

    /** Login screen → the e-mail login type → e-mail and password: the first login signs it up. */
    @Test
    public void emailPasswordLoginSignsUpAndLogsIn() throws Exception {
        Activity activity = startPlatform();
        String email = "first-" + randomEmail();
        loginByEmail(activity, email, "Pw" + randomDigits(8));
        agreeToTerms(activity);

        waitFor(() -> listener.success != null, "login success");
        assertEquals(AccountEndpoints.find(email).uid, listener.success.user_id);
        assertEquals(1, listener.success.isNewUser);
        assertEquals(3, listener.success.loginType);
        assertEquals(email, UserInfo.getAccount());
    }

    /** "Register": activation mail → the player opens its link → logs in on the login screen. */
    @Test
    public void emailRegistrationThenLogin() throws Exception {
        Activity activity = startPlatform();
        login(activity);
        String email = randomEmail();
        String password = "Pw" + randomDigits(8);
        EmailRegisterActivity register = register(activity, email, password);

        EmailWaitActivationFragment wait = screen(register, EmailWaitActivationFragment.class);
        assertTrue(text(wait, "content").contains(email));
        assertFalse(AccountEndpoints.find(email).isActive());
        // Logging in before the link is opened is refused.
        NeWelsalixLoginFragment loginScreen = screen(activity, NeWelsalixLoginFragment.class);
        submitEmail(loginScreen, email, password);
        waitFor(() -> listener.failure != null, "refusal before activation");
        assertTrue(listener.failure.contains("activation"));

        openActivationLink(email);
        assertTrue(AccountEndpoints.find(email).isActive());
        submitEmail(loginScreen, email, password);
        agreeToTerms(activity);
        waitFor(() -> listener.success != null, "login after activation");
        assertEquals(AccountEndpoints.find(email).uid, listener.success.user_id);
        assertTrue(sawChunk(NPSdkProtocol.REGISTER_AUTH_MAIL_REQ));
    }

    /** A wrong password: the server's message is toasted and reaches the game as onLoginFailed. */
    @Test
    public void wrongPasswordReachesTheGameAsFailure() throws Exception {
        MainActivity game = startGame();
        String email = randomEmail();
        makeAccount(game, email, "Right" + randomDigits(6));

        NeWelsalixLoginFragment loginScreen = screen(game, NeWelsalixLoginFragment.class);
        submitEmail(loginScreen, email, "Wrong" + randomDigits(6));

        JSONObject result = waitForLoginResult("onLoginFailed");
        String shown = ShadowToast.getTextOfLatestToast();
        assertEquals("Incorrect account or password.", shown);
        assertEquals(shown, result.getString("customParams"));
    }

    /** Three wrong passwords make the server ask for a captcha; it passes and the login goes on. */
    @Test
    public void captchaDemandPassesAndLogsIn() throws Exception {
        Activity activity = startPlatform();
        String email = randomEmail();
        String password = "Right" + randomDigits(6);
        makeAccount(activity, email, password);
        NeWelsalixLoginFragment loginScreen = screen(activity, NeWelsalixLoginFragment.class);
        for (int i = 0; i < 3; i++) {
            listener.failure = null;
            submitEmail(loginScreen, email, "Wrong" + i);
            waitFor(() -> listener.failure != null, "failure " + i);
        }
        // The captcha passes and the password is still wrong: the caller of the login hears of it.
        List<String> failed = new CopyOnWriteArrayList<>();
        WelsalixLoginUtils.getInstance().onLogin(activity, email, "Wrong3", 3, failed::add);
        waitFor(() -> !failed.isEmpty(), "failure after the captcha");

        submitEmail(loginScreen, email, password);
        agreeToTerms(activity);
        waitFor(() -> listener.success != null, "login after the captcha");
        JSONObject protect = lastLoginProtect();
        assertEquals(CaptchaManager.BID_LOGIN_OVERSEA, protect.getString("captchaId"));
        assertFalse(protect.getString("validate").isEmpty());
    }

    /** A banned account: the ban tip shows the reason; confirming it fails the login. */
    @Test
    public void bannedAccountShowsTheBanTip() throws Exception {
        Activity activity = startPlatform();
        String email = randomEmail();
        String password = "Pw" + randomDigits(8);
        makeAccount(activity, email, password);
        String reason = "Banned until review " + randomDigits(4);
        AccountEndpoints.ban(email, reason);

        submitEmail(screen(activity, NeWelsalixLoginFragment.class), email, password);
        NeUserBannedTipFragment tip = screen(activity, NeUserBannedTipFragment.class);
        assertEquals(reason, text(tip, "content"));
        tap(tip, "confirm");
        waitFor(() -> listener.failure != null, "login failure");
        assertEquals("user has been banned", listener.failure);
        assertNull(listener.success);
    }

    /**
     * "Forgot password" opens the reset page; the page's script tells the bridge the reset is done,
     * then closes the page.
     */
    @Test
    public void forgetPasswordPageAndItsBridge() throws Exception {
        Activity activity = startPlatform();
        login(activity);
        NeWelsalixLoginFragment loginScreen = screen(activity, NeWelsalixLoginFragment.class);
        tap(loginScreen, "forget_pass");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NeWebViewActivity.class.getName(), intent.getComponent().getClassName());
        NeWebViewActivity page = Robolectric.buildActivity(NeWebViewActivity.class, intent).setup().get();
        android.webkit.WebView web = page.findViewById(ResourceUtils.getResourceId(page, "ne_sh_webview"));
        assertEquals(NPConst.RESET_PASSWPRD_URL + "?appid=" + IUtils.getMiddleAppid() + "&type=email&account=-1",
                shadowOf(web).getLastLoadedUrl());

        WelsalixJSAPI bridge = (WelsalixJSAPI) shadowOf(web).getJavascriptInterface("btjsapi");
        UserInfo.setHasPswd(0);
        bridge.resetPwdComplete(1);
        assertEquals(1, UserInfo.getHasPswd());
        assertFalse(page.mCanWebGoBack);

        // A certificate error is never passed over: the warning's button cancels the load.
        final List<String> ssl = new ArrayList<>();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                ssl.add("proceed");
            }

            @Override
            public void cancel() {
                ssl.add("cancel");
            }
        }, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), ssl);
        bridge.closeView();
        assertTrue(page.isFinishing());
    }

    /** Logging out (0x12) ends the session on the server: a token login with it is refused. */
    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        Activity activity = startPlatform();
        loginByEmail(activity, randomEmail(), "Pw" + randomDigits(8));
        agreeToTerms(activity);
        waitFor(() -> listener.success != null, "login");
        String session = listener.success.session_id;
        assertNotNull(AccountEndpoints.bySession(session));

        NPSDKHelper.logout(activity);
        waitFor(() -> sawChunk(NPSdkProtocol.LOGOUT_REQ) && AccountEndpoints.bySession(session) == null,
                "session ended");
        assertFalse(IUtils.getLoginFlag());
    }

    /** A custom login whose JSON does not parse fails and leaves the player logged out. */
    @Test
    public void customLoginThatDoesNotParseStaysLoggedOut() {
        Activity activity = startPlatform();
        IUtils.setLoginFlag(true);
        NPSDKHelper.saveCustomLoginInfo(activity, "{not json", listener);
        assertEquals("Json parsing error", listener.failure);
        assertFalse(IUtils.getLoginFlag());
    }

    /** With no network, the anti-addiction query reports the network error text. */
    @Test
    public void antiAddictionQueryReportsTheNetworkErrorText() {
        Activity activity = startPlatform();
        final AtomicReference<String> answer = new AtomicReference<>();
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            NPUserCenter.instance().antiAddictionQuery(activity, new NPInfoListener() {
                @Override
                public void onCallBack(int code, String msg) {
                    answer.set(code + " " + msg);
                }
            });
            waitFor(() -> answer.get() != null, "anti-addiction answer");
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        assertEquals("12 " + ResourceUtils.getString(activity, "np_u_network_error_toastmsg"), answer.get());
    }

    // ---- the game ----

    /** The platform SDK started as the game's activity starts it. */
    private Activity startPlatform() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> result = new AtomicReference<>();
        NPSDKHelper.init(activity, new NeInitCallBack() {
            @Override
            public void onInitSuccess() {
                result.set("success");
            }

            @Override
            public void onInitFail(String msg) {
                result.set("fail " + msg);
            }
        });
        waitFor(() -> result.get() != null, "platform init");
        assertEquals("success", result.get());
        started = activity;
        return activity;
    }

    /** The Unity game started: MainActivity, the engine's onCreate, the agreement, its login listener. */
    private MainActivity startGame() {
        // The engine bridge binds its handler to the first activity it is given; this game is new.
        setStatic(NEUnityAdapter.class, "initHandle", null);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        NEUnityAdapter.onCreate(game, GAME_OBJECT, "OnCreateResult");
        DialogFragment agreement = screen(game, NeUserAgreementSureFragment.class);
        tap(agreement, "btn_agree");
        NEUnityAdapter.setLoginListener(game, GAME_OBJECT, "OnLoginResult");
        afterLastLoginTap();
        started = game;
        return game;
    }

    private void login(Activity activity) {
        afterLastLoginTap();
        NPSDKHelper.login(activity, listener);
        idle();
    }

    /**
     * NPSDKHelper drops a login call that comes within 1.2 s (device uptime) of the one before, and
     * the test clock starts afresh in every test: the player waits until that has passed.
     */
    private static void afterLastLoginTap() {
        try {
            Field last = NPSDKHelper.class.getDeclaredField("lastLoginClickTime");
            last.setAccessible(true);
            long wait = last.getLong(null) + 1300 - SystemClock.elapsedRealtime();
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(1300, wait)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The engine's next login message with this result. */
    private static JSONObject waitForLoginResult(String result) throws Exception {
        final List<JSONObject> found = new ArrayList<>();
        waitFor(() -> {
            synchronized (UnityPlayer.messages) {
                for (String[] message : UnityPlayer.messages) {
                    try {
                        JSONObject json = new JSONObject(message[2]);
                        if (message[1].equals("OnLoginResult") && result.equals(json.optString("result"))) {
                            found.add(json);
                            return true;
                        }
                    } catch (org.json.JSONException ignored) {
                        // not a login message
                    }
                }
            }
            return false;
        }, "engine message " + result);
        return found.get(0);
    }

    // ---- the screens ----

    /** Login screen's "more" icon, then "Phone" on the page of more login types. */
    private NeLoginFragment openPhoneLogin(Fragment loginScreen) {
        ViewGroup types = (ViewGroup) view(loginScreen, "login_types");
        types.getChildAt(types.getChildCount() - 1).performClick();
        idle();
        MoreLoginFragment more = screen(loginScreen.getActivity(), MoreLoginFragment.class);
        tapLabel(more.getView(), ResourceUtils.getString(more.getActivity(), "np_u_phone_num"));
        return screen(loginScreen.getActivity(), NeLoginFragment.class);
    }

    /** Opens the login UI, taps the e-mail login type and submits e-mail and password there. */
    private void loginByEmail(Activity activity, String email, String password) {
        login(activity);
        NeWelsalixLoginFragment loginScreen = screen(activity, NeWelsalixLoginFragment.class);
        ViewGroup types = (ViewGroup) view(loginScreen, "login_types");
        types.getChildAt(indexOfLoginType(3)).performClick();
        idle();
        NeEmailLoginFragment emailScreen = screen(activity, NeEmailLoginFragment.class);
        submitEmail(emailScreen, email, password);
    }

    private static int indexOfLoginType(int type) {
        List<com.netease.npsdk.sh.login.bean.LoginType> types = SDKConfig.getRegionConfig().getLoginTypes();
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getType() == type) {
                return i;
            }
        }
        throw new AssertionError("login type " + type + " not offered");
    }

    private static void submitEmail(Fragment screen, String email, String password) {
        type(screen, "ed_email", email);
        type(screen, "ed_pass_word", password);
        // The screens take one tap per half second.
        sleep(550);
        tap(screen, "email_login");
    }

    /** "Register" on the login screen, the form, and its activation mail. */
    private static EmailRegisterActivity register(Activity activity, String email, String password) {
        tap(screen(activity, NeWelsalixLoginFragment.class), "email_register");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        EmailRegisterActivity register = Robolectric.buildActivity(EmailRegisterActivity.class, intent).setup().get();
        Fragment form = screen(register, com.netease.npsdk.sh.login.register.EmailRegisterFragment.class);
        type(form, "ed_email", email);
        type(form, "ed_pass_word", password);
        tap(form, "register");
        return register;
    }

    /**
     * An activated e-mail account, made through the registration that the login screen opens; the
     * login screen stays open when the registration closes.
     */
    private void makeAccount(Activity activity, String email, String password) {
        if (activity instanceof MainActivity) {
            NEUnityAdapter.login(activity, "register");
        } else {
            login(activity);
        }
        EmailRegisterActivity register = register(activity, email, password);
        screen(register, EmailWaitActivationFragment.class);
        openActivationLink(email);
        // The page takes a tap a second after the one before.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        register.findViewById(ResourceUtils.getResourceId(register, "bt_close")).performClick();
        idle();
        assertTrue(register.isFinishing());
    }

    /** The player opens the activation link in the mail the server sent. */
    private static void openActivationLink(String email) {
        List<String> mails = AccountEndpoints.messagesTo(email);
        assertFalse("activation mail", mails.isEmpty());
        Matcher link = Pattern.compile("https://\\S+").matcher(mails.get(mails.size() - 1));
        assertTrue(link.find());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link.group()).openConnection();
            assertEquals(200, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                in.readAllBytes();
            }
            connection.disconnect();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The SMS code the server sent to this phone account. */
    private static String smsCode(String account) {
        List<String> texts = AccountEndpoints.messagesTo(account);
        assertFalse("SMS to " + account, texts.isEmpty());
        Matcher code = Pattern.compile("\\b(\\d{6})\\b").matcher(texts.get(texts.size() - 1));
        assertTrue(code.find());
        return code.group(1);
    }

    /** A new account's first login asks to accept the terms; the player agrees. */
    private static void agreeToTerms(Activity activity) {
        NewUserProtocolSureFragment terms = screen(activity, NewUserProtocolSureFragment.class);
        tap(terms, "confirm");
    }

    private JSONObject lastLoginProtect() throws Exception {
        String protect = null;
        for (RecordedRequest request : server.requests()) {
            byte[] body = request.getBody().clone().readByteArray();
            String found = loginProtect(body);
            if (found != null) {
                protect = found;
            }
        }
        assertNotNull("a login request", protect);
        return new JSONObject(protect);
    }

    /** The protect field of the login chunk in a packet, or null when it has none. */
    private static String loginProtect(byte[] packet) {
        int pos = 0;
        while (pos + 6 <= packet.length) {
            int id = (packet[pos] & 0xff) << 8 | (packet[pos + 1] & 0xff);
            int length = (packet[pos + 2] & 0xff) << 24 | (packet[pos + 3] & 0xff) << 16
                    | (packet[pos + 4] & 0xff) << 8 | (packet[pos + 5] & 0xff);
            pos += 6;
            if (id == NPSdkProtocol.LOGIN_REQ) {
                com.netease.nusdk.base.IPR r = new com.netease.nusdk.base.IPR(packet, pos, length);
                r.readUTF8AsStringWithULEB128Length();
                r.readUTF8AsStringWithULEB128Length();
                r.readU8();
                String protect = r.readUTF8AsStringWithULEB128Length();
                return protect.isEmpty() ? null : protect;
            }
            pos += length;
        }
        return null;
    }

    private boolean sawChunk(int id) {
        for (RecordedRequest request : server.requests()) {
            if (StandInServer.path(request).equals("/payserver/fs/service")) {
                byte[] packet = request.getBody().clone().readByteArray();
                int pos = 0;
                while (pos + 6 <= packet.length) {
                    int chunk = (packet[pos] & 0xff) << 8 | (packet[pos + 1] & 0xff);
                    int length = (packet[pos + 2] & 0xff) << 24 | (packet[pos + 3] & 0xff) << 16
                            | (packet[pos + 4] & 0xff) << 8 | (packet[pos + 5] & 0xff);
                    if (chunk == id) {
                        return true;
                    }
                    pos += 6 + length;
                }
            }
        }
        return false;
    }

    // ---- typing and tapping ----

    /** The newest shown fragment of this class, once its view is there. */
    private static <T extends Fragment> T screen(Activity activity, Class<T> type) {
        final List<T> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && f.isAdded()) {
                    found.add(type.cast(f));
                }
            }
            return !found.isEmpty();
        }, type.getSimpleName() + " shown");
        return found.get(found.size() - 1);
    }

    private static View view(Fragment screen, String id) {
        View v = screen.getView().findViewById(ResourceUtils.getResourceId(screen.getActivity(), id));
        assertNotNull(id + " on " + screen.getClass().getSimpleName(), v);
        return v;
    }

    private static String text(Fragment screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static void type(Fragment screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
        idle();
    }

    private static void tap(Fragment screen, String id) {
        View v = view(screen, id);
        assertTrue(id + " enabled", v.isEnabled());
        v.performClick();
        idle();
    }

    /** Taps the clickable row that shows this label. */
    private static void tapLabel(View root, String label) {
        View row = findLabelled(root, label);
        assertNotNull("a row labelled " + label, row);
        row.performClick();
        idle();
    }

    private static View findLabelled(View v, String label) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && label.equals(((TextView) child).getText().toString())
                        && group.hasOnClickListeners()) {
                    return group;
                }
                View found = findLabelled(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds, for at most 15 s, letting the device clock
     * move on as the wall clock does so that delayed tasks come due.
     */
    private static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String randomDigits(int count) {
        StringBuilder digits = new StringBuilder("9");
        while (digits.length() < count) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }

    private static String randomEmail() {
        return "player" + randomDigits(8) + "@gmail.com";
    }

    /** What the platform SDK tells the game. */
    private static final class Recorder implements NPLoginListener {
        volatile NPUserInfo success;
        volatile String failure;

        @Override
        public void loginSuccess(NPUserInfo userInfo) {
            success = userInfo;
        }

        @Override
        public void loginFail(String extra) {
            failure = extra;
        }

        @Override
        public void logoutSuccess(int retCode, String message) {
        }

        @Override
        public void changeAccount(NPUserInfo userInfo) {
            success = userInfo;
        }

        @Override
        public void loginUiClose() {
            failure = "closed";
        }
    }
}
