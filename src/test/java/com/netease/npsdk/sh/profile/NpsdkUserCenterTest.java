/*
 * Drives the SDK's user center under Robolectric the way a game would, and checks what each step
 * leaves behind. Each test starts the game activity with startGame, usually logs in with logIn,
 * and then opens user-center pages. It taps their views, found by resource name, through the
 * inherited helpers and the tap helpers at the end of the class. Results are read from the game's
 * listeners, from toasts and views, and from the counters kept by the server endpoints. The game's
 * listeners append to the shared `game` list, which heard() and game() guard with the same lock.
 * Callbacks that come later are awaited with idleUntil or waitUntil rather than assumed to have
 * run.
 */
package com.netease.npsdk.sh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callabex.nusdklib.MainActivity;
import com.callabex.nusdklib.wxapi.WXEntryActivity;
import com.facebook.login.LoginManager;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.NeAnnouncementFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.WelsalixJSAPI;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.gdpr.GdprManagerActivity;
import com.netease.npsdk.sh.message.CustomerMessageActivity;
import com.netease.npsdk.sh.message.MessageWebActivity;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.sh.profile.bind.NeUnbindAccountActivity;
import com.netease.npsdk.sh.profile.change.NeChangeAccountActivity;
import com.netease.npsdk.sh.profile.privacy.ConfirmSendFragment;
import com.netease.npsdk.sh.profile.privacy.NoRepeatSendFragment;
import com.netease.npsdk.sh.profile.privacy.PrivacyManagerActivity;
import com.netease.npsdk.sh.profile.privacy.SendCodeFragment;
import com.netease.npsdk.sh.protocol.NewUserProtocolSureFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.text.Normalizer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.AccountEndpoints;
import stubs.server.StandInServer;
import stubs.server.StandInTest;
import stubs.server.UserCenterEndpoints;

/**
 * The platform SDK's user center, opened as the game opens it (NEOnlineHelper.setData
 * "userCenter") on the channel that uses it, with the configuration the stand-in server serves.
 * The player is in Singapore, where guests log in from the third-party login page.
 */
@Config(qualifiers = "en-rSG")
public class NpsdkUserCenterTest extends StandInTest {

    /**
     * Written into the app's manifest meta-data, wrapped in braces, before every test; the class
     * comment ties this channel to the one whose user center is opened.
     */
    private static final String CHANNEL = "BC4D6C8AE94230CC";

    /** What the game hears through its common-API listener, as "api code message". */
    private final List<String> game = new ArrayList<>();

    /**
     * Runs before each test, ahead of any game start, so every manifest read made while a test
     * runs already sees the channel id.
     */
    @Before
    public void onThePlatformChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo gives the package manager's own stored record, so putting
        // the key into its metaData changes what later package queries return, not a copy.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.snowfish.channelid", "{" + CHANNEL + "}");
    }

    @Test
    public void profileHomeShowsThePlayerAndTheConfiguredMenu() throws Exception {
        // A login is needed before the user center can show the player's name and menu.
        MainActivity game = startGame();
        logIn(game);

        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);

        // The shown name must be the one the login stored in UserInfo.
        assertEquals(UserInfo.getUserName(), text(home, "user_name"));
        assertEquals(View.VISIBLE, view(home, "change_account").getVisibility());
        List<String> menu = new ArrayList<>();
        // Each label is read by inflating the item through the adapter and taking the text of its
        // view with id "btn_gdpr", which is where every menu item here holds its label.
        Adapter items = ((AdapterView<?>) view(home, "gridView")).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            menu.add(((TextView) items.getView(i, null, null).findViewById(id(home, "btn_gdpr"))).getText().toString());
        }
        // A guest's menu in the served order; the account entry needs real-name auth for guests.
        assertEquals(List.of("Linked accounts", "Terms of Service", "Privacy Policy", "Messages", "Data takeover",
                "Clear game data", "GDPR", "Delete account"), menu);
        // Both served messages are unread, so the messages entry carries the dot.
        idleUntil(() -> menuEntry(home, "Messages").findViewById(id(home, "icon")).getVisibility() == View.VISIBLE);
        // The wait lets the unread check, which is answered asynchronously, set the dot before the
        // assert reads its final state.
        assertEquals(View.VISIBLE, menuEntry(home, "Messages").findViewById(id(home, "icon")).getVisibility());
    }

    /** Personal info opens the avatar picker; the avatar picked is saved at the server. */
    @Test
    public void pickedAvatarIsSaved() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        // Personal info is reached from the "user_profile" view of the home page, and the picker
        // from its "change_user_icon" view.
        NePersonalInfoActivity info = open(click(home, "user_profile"), NePersonalInfoActivity.class);
        NeSelectUserIconActivity picker = open(click(info, "change_user_icon"), NeSelectUserIconActivity.class);
        GridView grid = (GridView) view(picker, "select_user_icon_grid_view");
        // The adapter is set once the avatar list is loaded, and the four entries are the ones
        // served; reading getCount before that would fail on a null adapter.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);

        // Chooses position 2, the third of the four avatars, passing the same value as its id.
        grid.performItemClick(null, 2, 2);
        idle();
        click(picker, "save");
        // The picker finishes only after the save has been answered, so the toast and the stored
        // URL below are final by then.
        idleUntil(picker::isFinishing);

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // UserInfo holds the URL of the picked avatar, so the choice went through the server and
        // back into the SDK's state.
        assertEquals("https://file.pt.sdkvendor.example/sdk/avatars/cat.png", UserInfo.getAvatarUrl());
    }

    @Test
    public void googleBindIsSavedAndToldToTheGame() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        // Without this listener the game would hear nothing of the bind; with it, outcomes arrive
        // as "setBindListener code kind".
        listenForBinds(game);
        NeBindAccountActivity bind = openBindList(game);

        // clickRow returns the sign-in intent the row started; it is handed straight back below as
        // its own result, with RESULT_OK.
        Intent signIn = clickRow(bind, "Google");
        shadowOf(bind).receiveResult(signIn, Activity.RESULT_OK, signIn);
        idleUntil(() -> game().contains("setBindListener 0 google"));

        assertTrue(game().contains("setBindListener 0 google"));
        assertEquals("Account linked", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> rowState(bind, "Google").endsWith("@example.com"));
        // The linked address is shown masked: for example, "pl***@example.com" keeps two leading
        // characters and replaces the rest of the local part with three stars.
        assertTrue(rowState(bind, "Google").matches("pl\\*\\*\\*@example\\.com"));
    }

    @Test
    public void facebookBindIsSavedAndToldToTheGame() throws Exception {
        // A Facebook user of this test's own: the server keeps each bind for the whole run.
        LoginManager.newUserForTests();
        MainActivity game = startGame();
        logIn(game);
        listenForBinds(game);
        NeBindAccountActivity bind = openBindList(game);

        Intent login = clickRow(bind, "Facebook");
        // A null intent means the tap started nothing at once, which is the case described below.
        if (login == null) {
            // A token kept from an earlier login is revoked first, then the login starts.
            idleUntil(() -> shadowOf(bind).peekNextStartedActivityForResult() != null);
            // The intent is then taken from the started-for-result queue, so it can be answered
            // like the direct case.
            login = shadowOf(bind).getNextStartedActivityForResult().intent;
        }
        // From here on both paths are the same: the login screen answers with success and its own
        // intent as data.
        shadowOf(bind).receiveResult(login, Activity.RESULT_OK, login);
        idleUntil(() -> game().contains("setBindListener 0 facebook"));

        assertTrue(game().contains("setBindListener 0 facebook"));
        // Facebook binds show the service name followed by a masked id.
        idleUntil(() -> rowState(bind, "Facebook").startsWith("Facebook ****"));
        assertTrue(rowState(bind, "Facebook").startsWith("Facebook ****"));
    }

    @Test
    public void twitterBindIsToldToTheGameAsTwitter() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        listenForBinds(game);
        NeBindAccountActivity bind = openBindList(game);

        Intent authorize = clickRow(bind, "Twitter");
        shadowOf(bind).receiveResult(authorize, Activity.RESULT_OK, authorize);
        // Waits for any bind report rather than a particular one, so the assert below can check
        // that exactly one arrived and what it said.
        idleUntil(() -> !heardFrom("setBindListener").isEmpty());

        // A single entry proves the Twitter bind is reported once and under the name "twitter".
        assertEquals(List.of("setBindListener 0 twitter"), heardFrom("setBindListener"));
        idleUntil(() -> rowState(bind, "Twitter").startsWith("Twitter ****"));
        assertTrue(rowState(bind, "Twitter").startsWith("Twitter ****"));
    }

    /** Phone and e-mail bind on the web page, which reports through the page's JS API. */
    @Test
    public void phoneAndEmailBindsOnTheBindPageAreToldToTheGame() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        listenForBinds(game);
        NeBindAccountActivity bind = openBindList(game);

        // Each row gives the list label, the kind the game is told, and the type the page URL
        // carries; for example, "Phone" loads a URL with type=mobile and is reported as "phone".
        for (String[] kind : new String[][]{{"Phone", "phone", "mobile"}, {"E-mail", "email", "email"}}) {
            Intent pageIntent = clickRow(bind, kind[0]);
            // Phone and e-mail rows start the web page in-app, so the started intent can be built
            // into that activity.
            NeWebViewActivity page = open(pageIntent, NeWebViewActivity.class);
            String url = shadowOf((WebView) view(page, "ne_sh_webview")).getLastLoadedUrl();
            // The page must be the bind variant (bind=1) of the account page, for the kind of this
            // row.
            assertTrue(url, url.startsWith("https://web.pay-server.example/pass/sdkos?appid=")
                    && url.contains("type=" + kind[2]) && url.contains("&bind=1"));

            // Calls the page's JS interface object directly, as the page script would once the
            // bind completes, with an empty JSON object.
            jsApi(page).bindAccountComplete("{}");
            idle();
            // The page closes itself at once, and the newest bind report names this kind.
            assertTrue(page.isFinishing());
            List<String> binds = heardFrom("setBindListener");
            assertEquals("setBindListener 0 " + kind[1], binds.get(binds.size() - 1));
            // The bind list gets the page's result code and data only through this call, and the
            // "Account linked" toast follows from it.
            shadowOf(bind).receiveResult(pageIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            assertEquals("Account linked", ShadowToast.getTextOfLatestToast());
        }
        // After both rounds the game heard exactly these two reports, in this order, with no
        // repeats.
        assertEquals(List.of("setBindListener 0 phone", "setBindListener 0 email"), heardFrom("setBindListener"));
    }

    @Test
    public void unbindSignsInAgainAndFreesTheAccount() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        NeBindAccountActivity bind = openBindList(game);
        // The Google link is made first so that there is something to unlink.
        Intent signIn = clickRow(bind, "Google");
        shadowOf(bind).receiveResult(signIn, Activity.RESULT_OK, signIn);
        idleUntil(() -> rowState(bind, "Google").endsWith("@example.com"));
        // Kept so the unbind page can be checked to show the same masked account as the list row.
        String shown = rowState(bind, "Google");

        // Tapping a row that is already linked opens the unbind page rather than a sign-in.
        Intent unbindIntent = clickRow(bind, "Google");
        NeUnbindAccountActivity unbind = open(unbindIntent, NeUnbindAccountActivity.class);
        assertEquals(shown, text(unbind, "account"));
        // Confirming starts a fresh sign-in, which is answered with success below before the
        // unlink goes ahead.
        Intent again = click(unbind, "confirm");
        shadowOf(unbind).receiveResult(again, Activity.RESULT_OK, again);
        idleUntil(unbind::isFinishing);

        assertEquals("Account unlinked", ShadowToast.getTextOfLatestToast());
        // The unbind page finishes with code 14, and the bind list is handed that same code and
        // data so it reloads its rows.
        assertEquals(14, shadowOf(unbind).getResultCode());
        shadowOf(bind).receiveResult(unbindIntent, 14, shadowOf(unbind).getResultIntent());
        idleUntil(() -> rowState(bind, "Google").equals("Not linked"));
        assertEquals("Not linked", rowState(bind, "Google"));
    }

    /** Withdrawing consent ends in deleting the account, which logs the player out. */
    @Test
    public void withdrawingConsentDeletesTheAccount() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        long userId = UserInfo.getUserId();
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        // The GDPR page is opened from the menu entry labelled "GDPR".
        GdprManagerActivity gdpr = open(clickMenu(home, "GDPR"), GdprManagerActivity.class);
        assertEquals("Privacy (GDPR)", text(gdpr, "title"));

        // Withdraw, confirm, then delete: the deletion form with its "ed_delete" field is reached
        // only after the first two taps.
        click(gdpr, "withdraw_consent");
        click(gdpr, "confirm");
        click(gdpr, "delete");
        idleUntil(() -> gdpr.findViewById(id(gdpr, "ed_delete")) != null);
        ((EditText) view(gdpr, "ed_delete")).setText("Delete");
        click(gdpr, "confirm");
        // The typed field goes away once the deletion request has been made; the final confirm
        // then closes the flow.
        idleUntil(() -> gdpr.findViewById(id(gdpr, "ed_delete")) == null);
        click(gdpr, "confirm");

        // The server endpoint counts deletion requests per user; exactly one was made for this
        // account.
        assertEquals(1, AccountEndpoints.byUid(userId).cancelApply);
        assertFalse(IUtils.getLoginFlag());
        // The deletion logs the player out, so the game hears exactly one logout.
        assertEquals(1, heardFrom("logout").size());
        assertTrue(gdpr.isFinishing());
        // The profile home closes only after the looper runs the work queued by the logout.
        idle();
        assertTrue(home.isFinishing());
    }

    /** The delete entry lists the games the account holds and asks for the word first. */
    @Test
    public void deleteAccountNeedsTheWordTyped() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        long userId = UserInfo.getUserId();
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);

        GdprManagerActivity delete = open(clickMenu(home, "Delete account"), GdprManagerActivity.class);
        // The game list is filled asynchronously, so the wait must come before the list is read.
        idleUntil(() -> delete.findViewById(id(delete, "game_list")) != null);
        LinearLayout games = (LinearLayout) view(delete, "game_list");
        // The account holds one game, whose shown name begins with "App ".
        assertEquals(1, games.getChildCount());
        assertTrue(((TextView) games.getChildAt(0).findViewById(id(delete, "name"))).getText().toString().startsWith("App "));

        ((EditText) view(delete, "ed_delete")).setText("delete");
        click(delete, "confirm");
        assertEquals("Please type the word exactly as shown", ShadowToast.getTextOfLatestToast());
        // A refused word sends nothing to the server.
        assertEquals(0, AccountEndpoints.byUid(userId).cancelApply);

        ((EditText) view(delete, "ed_delete")).setText(" Delete ");
        // Without the pause, the second confirm would come within half a second of the first and
        // be dropped.
        pauseBetweenTaps();
        click(delete, "confirm");
        // The request is sent asynchronously, so the count is awaited before it is asserted.
        idleUntil(() -> AccountEndpoints.byUid(userId).cancelApply == 1);
        assertEquals(1, AccountEndpoints.byUid(userId).cancelApply);
    }

    /** The personal data goes to an address proven by the code mailed to it, once a day. */
    @Test
    public void personalDataIsSentToAVerifiedAddressOnceADay() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        GdprManagerActivity gdpr = open(clickMenu(home, "GDPR"), GdprManagerActivity.class);
        // The privacy page is built through a controller from the intent that the "download" tap
        // started.
        ActivityController<PrivacyManagerActivity> controller =
                controller(click(gdpr, "download"), PrivacyManagerActivity.class);
        PrivacyManagerActivity privacy = controller.get();
        // Built from the user id, so the address differs between tests that share the same server
        // for the whole run.
        String email = "player" + UserInfo.getUserId() + "@example.com";

        ((EditText) view(privacy, "ed_email")).setText(email);
        // The first confirm asks for confirmation in a dialog before anything is mailed.
        click(privacy, "confirm");
        DialogFragment confirm = waitForDialog(privacy, ConfirmSendFragment.class.getName());
        // The dialog shows its text in full-width characters.
        assertTrue(Normalizer.normalize(text(confirm, "content"), Normalizer.Form.NFKC).contains(email));
        // Confirming the dialog mails a code and opens the code-entry dialog.
        click(confirm, "confirm");
        DialogFragment code = waitForDialog(privacy, SendCodeFragment.class.getName());
        // The server records the code it mailed to each address; this waits for that record.
        idleUntil(() -> UserCenterEndpoints.mailedCode(email) != null);
        ((EditText) code.getDialog().findViewById(id(privacy, "ed_code"))).setText(UserCenterEndpoints.mailedCode(email));
        idleUntil(() -> privacy.findViewById(id(privacy, "ed_email")) == null);

        // The page now shows the download confirmation, naming the verified address.
        assertEquals("Download personal data", text(privacy, "title"));
        assertEquals("Your personal data will be sent to " + email + ".", text(privacy, "content"));
        click(privacy, "confirm");
        // The last confirm closes the page at once.
        assertTrue(privacy.isFinishing());

        pauseBetweenTaps();
        // A second request the same day is refused, even for another address.
        PrivacyManagerActivity again = open(click(gdpr, "download"), PrivacyManagerActivity.class);
        ((EditText) view(again, "ed_email")).setText("other@example.com");
        click(again, "confirm");
        DialogFragment refused = waitForDialog(again, NoRepeatSendFragment.class.getName());
        // The refusal names the address the data already went to, once normalized from full-width
        // characters.
        assertTrue(Normalizer.normalize(text(refused, "content"), Normalizer.Form.NFKC).contains(email));
    }

    @Test
    public void messagesListOpensADetailAndMarksAllRead() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        CustomerMessageActivity messages = open(clickMenu(home, "Messages"), CustomerMessageActivity.class);
        ListView list = (ListView) view(messages, "message_list");
        // The adapter is set only when the list has loaded.
        idleUntil(() -> list.getAdapter() != null);
        // The two served messages plus one further row.
        assertEquals(2 + 1, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Welcome", ((TextView) first.findViewById(id(messages, "title"))).getText().toString());
        // The first message starts unread, with its dot shown.
        assertEquals(View.VISIBLE, first.findViewById(id(messages, "icon")).getVisibility());

        // Moves the main looper's clock 1.1 s ahead before the tap, as every tap helper here does,
        // so the tap is not taken for a quick repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        first.findViewById(id(messages, "item")).performClick();
        idleUntil(() -> shadowOf(messages).peekNextStartedActivity() != null);
        // The message was opened in a new activity, which is built here from the intent the tap
        // started.
        MessageWebActivity detail = open(shadowOf(messages).getNextStartedActivity(), MessageWebActivity.class);
        assertEquals("Details", text(detail, "user_help"));
        // The detail is loaded as HTML data with a base URL, not as a URL, and holds the message's
        // heading.
        assertTrue(shadowOf((WebView) view(detail, "help_web")).getLastLoadDataWithBaseURL().data.contains("<h1>Welcome</h1>"));
        // A freshly inflated first row shows that opening the message marked it read.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(id(messages, "icon")).getVisibility());

        // "read_msg" marks every message read in one request.
        click(messages, "read_msg");
        idleUntil(() -> "All messages marked as read".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("All messages marked as read", ShadowToast.getTextOfLatestToast());
        // The second message, never opened, is read now too.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(id(messages, "icon")).getVisibility());
        // The server keeps them read: a new list has none unread.
        CustomerMessageActivity reopened = open(clickMenu(home, "Messages"), CustomerMessageActivity.class);
        ListView list2 = (ListView) view(reopened, "message_list");
        idleUntil(() -> list2.getAdapter() != null);
        // The reopened list loads from the server again, so its unread dots reflect the server's
        // state.
        assertEquals(View.INVISIBLE, list2.getAdapter().getView(1, null, list2).findViewById(id(reopened, "icon")).getVisibility());
    }

    /** A message query's values reach the server whole: a space, "&", "=" or an accent splits nothing. */
    @Test
    public void messageQueryValuesReachTheServerWhole() throws Exception {
        // Only the network setup done by startGame is needed; no login is made.
        startGame();
        Map<String, Object> params = new HashMap<>();
        // The value holds a space, an "&", an "=" and an accented letter, each of which would
        // break the query if sent unencoded.
        params.put("id", "a b&c=d é");
        HttpUtils.get(NPConst.MSG_DETAIL, null, params, null);
        final List<RecordedRequest> details = new ArrayList<>();
        // Polls the server's recorded requests until one for the detail path appears.
        waitUntil("the detail request", () -> {
            for (RecordedRequest r : server.requests()) {
                if (StandInServer.path(r).equals("/payserver/cmmsg/detail")) {
                    details.add(r);
                }
            }
            return !details.isEmpty();
        });
        String line = details.get(0).getRequestLine();
        // The query is the part of the request line between "?" and the last space, before the
        // protocol; splitting it on "&" gives its pairs.
        String[] pairs = line.substring(line.indexOf('?') + 1, line.lastIndexOf(' ')).split("&");
        // One pair means the "&" inside the value was encoded, not taken as a separator.
        assertEquals(1, pairs.length);
        assertEquals("id", pairs[0].substring(0, pairs[0].indexOf('=')));
        // Decoding the value as UTF-8 gives the original string back, accent included.
        assertEquals("a b&c=d é", URLDecoder.decode(pairs[0].substring(pairs[0].indexOf('=') + 1), "UTF-8"));
    }

    /** In Japan the terms entry lists the four documents of the config. */
    @Test
    public void serviceTermsListTheRegionsDocuments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The region is set before the game starts, so the configuration loaded for the Japanese
        // region applies.
        AccountUtil.setRegion(app, "JP");
        MainActivity game = startGame();
        logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);

        // The terms page shows one entry per document, named "protocol_0" to "protocol_3".
        ServiceTermsActivity terms = open(clickMenu(home, "Terms of Service"), ServiceTermsActivity.class);
        assertEquals("Terms of Service", text(terms, "protocol_0"));
        assertEquals("Privacy Policy", text(terms, "protocol_1"));
        assertEquals("Specified Commercial Transactions Act", text(terms, "protocol_2"));
        assertEquals("Payment Services Act", text(terms, "protocol_3"));

        // Each entry opens a help page titled with the document's name and loading that document's
        // URL.
        NeUserHelpActivity page = open(click(terms, "protocol_3"), NeUserHelpActivity.class);
        assertEquals("Payment Services Act", text(page, "user_help"));
        assertEquals("https://web.pay-server.example/jp/funding.html",
                shadowOf((WebView) view(page, "help_web")).getLastLoadedUrl());
    }

    /** Asked by the game to bind, backing out of the bind list is reported as a failure. */
    @Test
    public void backingOutOfABindTheGameAskedForReportsFailure() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        // The game asks for a bind through the common API, which opens the bind list on its own.
        NEOnlineHelper.callCommonApi(game, "BindAccount", "", listener());
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        NeBindAccountActivity bind = open(shadowOf(game).getNextStartedActivity(), NeBindAccountActivity.class);

        // Leaving by the back view, without binding, must report a failure to the game.
        click(bind, "back");

        assertTrue(bind.isFinishing());
        // Exactly one report, with code 1 and message "bind_failure".
        assertEquals(List.of("BindAccount 1 bind_failure"), heardFrom("BindAccount"));
    }

    /** The game logging the player out closes the user center that shows them. */
    @Test
    public void gameLogoutClosesTheUserCenter() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);

        // A logout from the game's side, with "logout" as its data.
        NEOnlineHelper.logout(game, "logout");
        // The home page finishes in reaction to the logout, so the wait is needed.
        idleUntil(home::isFinishing);

        assertTrue(home.isFinishing());
        assertFalse(IUtils.getLoginFlag());
        // The game hears exactly one logout.
        assertEquals(1, heardFrom("logout").size());
    }

    @Test
    public void changeAccountFromHistoryLogsTheOtherAccountIn() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        // The guest account is remembered so the switch back to it can be checked.
        long guest = UserInfo.getUserId();
        String email = "cleo" + guest + "@example.com";
        // Type 3 is the e-mail login, as the e-mail login test below also checks.
        logIn(game, 3, email, "5ebe2294ecd0e0f08eab7690d2a6ee69");
        assertEquals(email, UserInfo.getAccount());
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        NeChangeAccountActivity change = open(click(home, "change_account"), NeChangeAccountActivity.class);
        AdapterView<?> history = (AdapterView<?>) view(change, "listview");
        // The history holds one entry, the guest account, which the tap below switches back to.
        assertEquals(1, history.getAdapter().getCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        history.getAdapter().getView(0, null, history).findViewById(id(change, "item")).performClick();
        // Switching goes through the full login, so its terms prompt and message are handled until
        // the game hears the switch.
        playThroughLogin(game, () -> !heardFrom("switch").isEmpty());

        assertEquals(guest, UserInfo.getUserId());
        // 5 is the guest type, the one logIn taps on the login page.
        assertEquals(5, UserInfo.getLoginType());
        // The game hears a switch, not a new login, naming the guest's id.
        assertEquals(List.of("switch " + guest), heardFrom("switch"));
        assertTrue(change.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void changeAccountByANewLoginTypeLogsTheNewAccountIn() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        NeChangeAccountActivity change = open(click(home, "change_account"), NeChangeAccountActivity.class);
        // The only account used here is the current one, so the login types come first.
        AdapterView<?> types = (AdapterView<?>) view(change, "listview");
        // Finds the row whose label is the SDK's own string for e-mail login, so the match does
        // not depend on a translated text in the test.
        View email = null;
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            View row = types.getAdapter().getView(i, null, types);
            if (((TextView) row.findViewById(id(change, "text"))).getText().toString()
                    .equals(ResourceUtils.getString(change, "np_u_welsalix_mail_login"))) {
                email = row;
            }
        }
        assertNotNull(email);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        email.findViewById(id(change, "item")).performClick();
        // Tapping the e-mail type shows the e-mail form in the same activity.
        idle();

        // Built from the current user id, so each test registers its own address.
        String address = "dara" + UserInfo.getUserId() + "@example.com";
        ((EditText) view(change, "ed_email")).setText(address);
        ((EditText) view(change, "ed_pass_word")).setText("Secret-123");
        click(change, "email_login");
        playThroughLogin(game, () -> !heardFrom("switch").isEmpty());

        assertEquals(address, UserInfo.getAccount());
        // The new account logged in with the e-mail type.
        assertEquals(3, UserInfo.getLoginType());
        assertEquals(List.of("switch " + UserInfo.getUserId()), heardFrom("switch"));
        assertTrue(change.isFinishing());
    }

    /**
     * A WeChat account whose session lapsed signs in with WeChat again from the history; WeChat
     * answers through the game's callback. Denied, the page is told the WeChat login failed.
     */
    @Test
    public void changeToAWeChatAccountAsksWeChatAgain() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        long guest = UserInfo.getUserId();
        // Installing a package under WeChat's name makes WeChat appear installed to the code that
        // checks for it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
        // The player also plays with WeChat, whose session then ends at the server.
        int before = heardFrom("login").size();
        // The WeChat login is started directly, as its button would start it.
        new WeiXinLogin().onLogin(game);
        answerFromWeChat();
        finishLogin(game, before);
        // 7 is the type of a WeChat login.
        assertEquals(7, UserInfo.getLoginType());
        long weChatUser = UserInfo.getUserId();
        // Logged out from WeChat and back in as the guest, so the history holds the WeChat account
        // to switch to.
        NPSDKHelper.logout(game);
        idle();
        // Type 5 with an empty account and the stored guest password resumes the guest account.
        logIn(game, 5, "", AccountUtil.getGuestPwd(game));
        assertEquals(guest, UserInfo.getUserId());
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);

        // The next WeChat answer is a denial; the finally block restores success so the rest of
        // the test, and later tests, get a normal answer.
        WXAPIFactory.setAuthErrCodeForTests(BaseResp.ErrCode.ERR_AUTH_DENIED);
        try {
            NeChangeAccountActivity change = open(click(home, "change_account"), NeChangeAccountActivity.class);
            // The first history entry is the WeChat account.
            tapHistory(change, 0);
            answerFromWeChat();
            assertEquals(ResourceUtils.getString(game, "np_a_toastmsg_wechatlogin_fail"), ShadowToast.getTextOfLatestToast());
            // The denied login leaves the guest logged in.
            assertEquals(guest, UserInfo.getUserId());
        } finally {
            WXAPIFactory.setAuthErrCodeForTests(BaseResp.ErrCode.ERR_OK);
        }

        NeChangeAccountActivity change = open(click(home, "change_account"), NeChangeAccountActivity.class);
        // A second try, with WeChat now answering with success.
        tapHistory(change, 0);
        answerFromWeChat();
        playThroughLogin(game, () -> !heardFrom("switch").isEmpty());
        assertEquals(7, UserInfo.getLoginType());
        // The switch lands on the same WeChat account as the first login.
        assertEquals(weChatUser, UserInfo.getUserId());
        assertTrue(change.isFinishing());
        assertEquals(List.of("switch " + UserInfo.getUserId()), heardFrom("switch"));

        // Another WeChat user gets an account of their own.
        WXAPIFactory.newUserForTests();
        before = heardFrom("login").size();
        new WeiXinLogin().onLogin(game);
        answerFromWeChat();
        finishLogin(game, before);
        assertEquals(7, UserInfo.getLoginType());
        // A new WeChat user gets a new account id.
        assertNotEquals(weChatUser, UserInfo.getUserId());
    }

    /** The game shows and hides the floating button; a tap on it opens the user center. */
    @Test
    public void floatViewIsShownAndHiddenByTheGame() throws Exception {
        // The float view is an overlay window, so overlay drawing has to be allowed first.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity game = startGame();

        NEOnlineHelper.setData(game, "showFloatView", null);
        // The button is added asynchronously after the game's call.
        idleUntil(() -> floatView() != null);
        View button = floatView();
        assertNotNull(button);

        // Clears earlier started activities, so the next one read is the one the tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A down and an up at the same point, 10 ms apart, so the button takes it as a tap and not
        // as a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NeProfileActivity.class.getName(), opened.getComponent().getClassName());

        // Hiding removes the button's view from the window manager.
        NEOnlineHelper.setData(game, "hideFloatView", null);
        idleUntil(() -> floatView() == null);
        assertNull(floatView());
    }

    /** The served notice pops once a day with the server's announcement: not again the same day, again the next. */
    @Test
    public void announcementShowsOncePerDay() throws Exception {
        MainActivity game = startGame();
        // The notice shows on its own when the game starts, with no login needed.
        DialogFragment notice = waitForDialog(game, NeAnnouncementFragment.class.getName());
        WebView page = (WebView) notice.getDialog().findViewById(id(game, "web_view"));
        assertEquals("https://web.pay-server.example/notice/index.html", shadowOf(page).getLastLoadedUrl());
        // The page's URL is fetched from the server to check the announcement it serves.
        assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("The new season starts this week."));
        click(notice, "img_btn_close");
        // Closing removes the fragment, not only its dialog.
        assertNull(game.getFragmentManager().findFragmentByTag(NeAnnouncementFragment.class.getName()));

        MainActivity sameDay = startGame();
        idle();
        // A second start on the same day shows no notice.
        assertNull(sameDay.getFragmentManager().findFragmentByTag(NeAnnouncementFragment.class.getName()));

        // The player last saw it yesterday.
        RuntimeEnvironment.getApplication().getSharedPreferences("npsdk_announcement", Context.MODE_PRIVATE).edit()
                .putLong("npAnnouncementTimeMillis", System.currentTimeMillis() - Duration.ofDays(1).toMillis()).commit();
        // With the last showing moved back a day, the next start shows it again.
        MainActivity nextDay = startGame();
        assertNotNull(waitForDialog(nextDay, NeAnnouncementFragment.class.getName()));
    }

    // ---- the game's part ----

    private MainActivity startGame() {
        // A new process starts logged out; the SDK keeps its login flag in a static.
        IUtils.setLoginFlag(false);
        // Marks the user protocol as agreed, with version 1 for each of its stored versions,
        // before the game launches.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE).edit()
                .putBoolean("isAgreed", true).putInt("localPrivacyVersion", 1)
                .putInt("localAgreementVersion", 1).putInt("localChildrenVersion", 1).commit();
        MainActivity game = launchGame();
        // The SDK's pre-login setup is asynchronous; the game is ready only once it has succeeded.
        idleUntil(() -> SDKConfig.instance().isInitPreLoginSuccess());
        assertTrue(SDKConfig.instance().isInitPreLoginSuccess());
        return game;
    }

    /**
     * The game's login, as a first-time player: the game's login call, the guest icon on the login
     * page (in Japan, the automatic Google sign-in), the terms and the login message; the game
     * hears onLoginSuccess.
     */
    private void logIn(MainActivity game) throws Exception {
        // Every callback is written to `game` as its kind plus the user id or data, so tests can
        // read what the game heard.
        NEOnlineHelper.setLoginListener(game, new NEOnlineLoginListener() {
            @Override
            public void onLoginSuccess(NEOnlineUser user, Object data) {
                heard("login " + user.getChannelUserId());
            }

            @Override
            public void onLoginFailed(String reason, Object data) {
                heard("failed " + reason);
            }

            @Override
            public void onLogout(Object data) {
                heard("logout " + data);
            }

            @Override
            public void onSwitchAccount(NEOnlineUser user, Object data) {
                heard("switch " + user.getChannelUserId());
            }
        });
        callLogin(game);
        // The login page is one of two dialogs, depending on the region's login style.
        idleUntil(() -> shownDialog(game, "NeThridLoginFragment") != null || shownDialog(game, "FirstLoginFragment") != null);
        // The count of logins heard before, so finishLogin can wait for exactly one more.
        int before = heardFrom("login").size();
        DialogFragment page = shownDialog(game, "NeThridLoginFragment");
        if (page != null) {
            // Type 5 is the guest icon on the third-party login page.
            tapThirdLoginType(page, 5);
            idle();
        } else {
            // The silent style (Japan) signs in with Google by itself; its sign-in screen answers.
            assertNotNull(waitForDialog(game, "FirstLoginFragment"));
            idleUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
            // The Google sign-in screen is answered with success and its own intent.
            Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
            shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, signIn);
            idle();
        }
        // The terms and the login message still follow either path.
        finishLogin(game, before);
    }

    /**
     * The player goes through the rest of a login: accepts the terms and closes the login message
     * when they show, until the game hears of the login (one more "login" than before).
     */
    private void finishLogin(Activity game, int before) {
        // Each poll also plays the player's part, so the login cannot stall on a dialog waiting
        // for a tap.
        playThroughLogin(game, () -> heardFrom("login").size() > before);
        assertTrue("the game heard the login", heardFrom("login").size() > before);
    }

    private static void playThroughLogin(Activity game, BooleanSupplier done) {
        // The terms prompt and the login message may show in either order, or not at all, so each
        // poll handles whichever is shown and then tests the end condition.
        idleUntil(() -> {
            DialogFragment terms = termsPrompt(game);
            if (terms != null) {
                click(terms, "confirm");
            }
            DialogFragment message = shownDialog(game, "MessageWebFragment");
            if (message != null) {
                click(message, "close");
            }
            return done.getAsBoolean();
        });
    }

    /**
     * A login by another type (e-mail, a guest's stored session) is started with the call the
     * login page's button makes (WelsalixLoginUtils.onLogin with the type, account and
     * credential); the rest is the SDK's own login and the player's part of it.
     */
    private void logIn(MainActivity game, int type, String account, String credential) {
        // Counted first, so the wait ends on the login this call starts and not on an earlier one.
        int before = heardFrom("login").size();
        WelsalixLoginUtils.getInstance().onLogin(game, account, credential, type);
        finishLogin(game, before);
    }

    /**
     * Listener callbacks append under the list's lock; game() copies under the same lock, so
     * readers never iterate a list that is being changed.
     */
    private void heard(String message) {
        synchronized (game) {
            game.add(message);
        }
    }

    private static DialogFragment termsPrompt(Activity game) {
        // Returns the prompt only when it is a DialogFragment whose dialog exists and is showing,
        // and null otherwise, so a poll taps nothing that is not on screen.
        Fragment prompt = game.getFragmentManager().findFragmentByTag(NewUserProtocolSureFragment.class.getName());
        return prompt instanceof DialogFragment && ((DialogFragment) prompt).getDialog() != null
                && ((DialogFragment) prompt).getDialog().isShowing() ? (DialogFragment) prompt : null;
    }

    private NECommonApiListener listener() {
        return new NECommonApiListener() {
            @Override
            public void onResponse(int code, String api, String msg) {
                // Every common-API answer is kept as "api code message"; for example, "BindAccount
                // 1 bind_failure".
                heard(api + " " + code + " " + msg);
            }
        };
    }

    private static void tapHistory(NeChangeAccountActivity change, int position) {
        AdapterView<?> history = (AdapterView<?>) view(change, "listview");
        // Moves the looper clock past the repeat-tap guard before the tap, as the other tap
        // helpers do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The row is inflated again through the adapter, and its "item" view is clicked.
        history.getAdapter().getView(position, null, history).findViewById(id(change, "item")).performClick();
        idle();
    }

    /** Android starts the game's WeChat callback with the answer WeChat sent it. */
    private static void answerFromWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat's reply arrives as the next activity started on the application.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertNotNull("WeChat answered", answer);
        // setup() takes the callback activity through creation and resume with that intent, so it
        // hands the answer to the SDK.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        idle();
    }

    /** The floating button in the overlay window, or null while none is shown. */
    private static View floatView() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The button is added through the window manager, not to an activity, so it is found among
        // the views the shadow window manager tracks, by resource id.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.getId() == id(RuntimeEnvironment.getApplication(), "ne_float_view")) {
                return view;
            }
        }
        return null;
    }

    private void listenForBinds(MainActivity game) {
        // Registers the listener that receives every later bind report.
        NEOnlineHelper.callCommonApi(game, "setBindListener", "", listener());
    }

    /** What the game heard that starts with this word. */
    private List<String> heardFrom(String first) {
        List<String> list = new ArrayList<>();
        for (String message : game()) {
            // The trailing space limits matching to whole first words: "setBind" would not match
            // "setBindListener 0 google".
            if (message.startsWith(first + " ")) {
                list.add(message);
            }
        }
        return list;
    }

    private List<String> game() {
        synchronized (game) {
            // A copy, so callers can loop over it while callbacks keep appending.
            return new ArrayList<>(game);
        }
    }

    private NeBindAccountActivity openBindList(MainActivity game) {
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        NeBindAccountActivity bind = open(clickMenu(home, "Linked accounts"), NeBindAccountActivity.class);
        // The list has all five kinds once loaded, and each must start "Not linked", so every bind
        // test begins from an account with no links.
        idleUntil(() -> ((AdapterView<?>) view(bind, "bind_list")).getAdapter().getCount() == 5);
        for (String kind : new String[]{"Phone", "E-mail", "Facebook", "Google", "Twitter"}) {
            assertEquals(kind, "Not linked", rowState(bind, kind));
        }
        return bind;
    }

    /** The entry of the user center's menu with this label. */
    private static View menuEntry(NeProfileActivity home, String label) {
        // Items are inflated through the adapter and matched by label; a missing label fails the
        // test with an AssertionError.
        Adapter items = ((AdapterView<?>) view(home, "gridView")).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            View row = items.getView(i, null, null);
            if (((TextView) row.findViewById(id(home, "btn_gdpr"))).getText().toString().equals(label)) {
                return row;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    private static Intent clickMenu(NeProfileActivity home, String label) {
        // The click goes to the label view, which is where the menu handles taps.
        menuEntry(home, label).findViewById(id(home, "btn_gdpr")).performClick();
        idle();
        // The intent of the page the entry started, ready for open().
        return shadowOf(home).getNextStartedActivity();
    }

    private static View row(NeBindAccountActivity bind, String kind) {
        AdapterView<?> list = (AdapterView<?>) view(bind, "bind_list");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are matched by their "text" label.
            if (((TextView) row.findViewById(id(bind, "text"))).getText().toString().equals(kind)) {
                return row;
            }
        }
        throw new AssertionError("no row " + kind);
    }

    private static String rowState(NeBindAccountActivity bind, String kind) {
        // The row's "bind" view holds its state, such as "Not linked" or the masked account.
        return ((TextView) row(bind, kind).findViewById(id(bind, "bind"))).getText().toString();
    }

    /** Taps a bind row; returns what it started (for a result). */
    private static Intent clickRow(NeBindAccountActivity bind, String kind) {
        // Moves the looper clock 1.1 s ahead so the tap is not taken for a repeat of the previous
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        row(bind, kind).findViewById(id(bind, "item")).performClick();
        idle();
        // Null when the tap started no activity, as the Facebook test handles.
        return shadowOf(bind).getNextStartedActivity();
    }

    private static WelsalixJSAPI jsApi(NeWebViewActivity page) {
        // The object the page registered under the name "btjsapi", cast so its methods can be
        // called directly.
        return (WelsalixJSAPI) shadowOf((WebView) view(page, "ne_sh_webview")).getJavascriptInterface("btjsapi");
    }

    private static void click(DialogFragment dialog, String name) {
        // Moves past the repeat-tap guard, then clicks the named view inside the dialog's window;
        // a missing view fails with its name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View view = dialog.getDialog().findViewById(id(dialog.getActivity(), name));
        assertNotNull(name, view);
        view.performClick();
        idle();
    }

    private static int id(Context context, String name) {
        // Resource ids are looked up by name through the SDK's own helper.
        return ResourceUtils.getResourceId(context, name);
    }

    private static String text(DialogFragment dialog, String name) {
        // Reads the text of a named view inside the dialog's window.
        return ((TextView) dialog.getDialog().findViewById(id(dialog.getActivity(), name))).getText().toString();
    }

    /** The SDK's pages drop a second tap within half a second of wall-clock time. */
    private static void pauseBetweenTaps() {
        try {
            // Sleeps 600 ms of real time, more than the half second the pages wait; an interrupt
            // is restored rather than swallowed.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
