/*
 * Drives the user center as a player would, through Robolectric: each test starts the game's
 * activity with known agreement preferences, logs in as a guest through the platform's login
 * dialogs, then opens the user center and walks its screens by clicking views looked up by
 * resource name. A click returns the Intent of the screen it started, which open or controller
 * turns into a running activity. Results go back with receiveResult so a parent screen can
 * refresh. Saved nicknames and avatars are checked on screen, on the NEOnlineUser object and in
 * the server's profile record. startGame has to run before logIn, and logIn before the user center
 * is opened.
 */
package com.netease.nusdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.callabex.nusdklib.MainActivity;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInTest;
import stubs.server.UserCenterEndpoints;

/**
 * The aggregator's user center, opened as the game opens it (NEOnlineHelper.setData "userCenter")
 * on the manifest's channel, with the configuration and avatars the stand-in server serves. The
 * player is in Singapore, where guests log in from the platform's third-party login page.
 */
@Config(qualifiers = "en-rSG")
public class NusdkUserCenterTest extends StandInTest {

    @Test
    public void profileHomeShowsThePlayerAndTheConfiguredEntries() throws Exception {
        MainActivity game = startGame();
        logIn(game);

        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);

        // A logged-in user keeps the home screen open; the next test clears the user and sees it
        // finish.
        assertFalse(home.isFinishing());
        // No nickname has been set yet.
        assertEquals("", text(home, "user_name"));
        // The served config holds all three document URLs and both flags.
        assertEquals(View.VISIBLE, view(home, "service_terms").getVisibility());
        assertEquals(View.VISIBLE, view(home, "thirdsdk_list").getVisibility());
        assertEquals(View.VISIBLE, view(home, "close_account").getVisibility());
    }

    @Test
    public void profileHomeWithoutLoginTellsThePlayerAndCloses() throws Exception {
        MainActivity game = startGame();
        // Clears the holder's user after a normal start, so the SDK is initialised but the home
        // screen finds nobody logged in.
        CurrentUserHolder.getInstance().user = null;

        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);

        // Instead of showing an empty profile, the home screen finishes itself and leaves a toast.
        assertTrue(home.isFinishing());
        assertEquals("User not logged in", ShadowToast.getTextOfLatestToast());
    }

    /** Personal info shows the nickname; the edited one is saved at the server and shown. */
    @Test
    public void editedNicknameIsSavedAtTheServerAndShown() throws Exception {
        MainActivity game = startGame();
        NEOnlineUser user = logIn(game);
        // Home and info are kept as controllers because the test comes back to both with
        // receiveResult after the edit screen has closed.
        ActivityController<NeProfileActivity> home = controller(openUserCenter(game), NeProfileActivity.class);
        Intent infoIntent = click(home.get(), "user_profile");
        ActivityController<NePersonalInfoActivity> info = controller(infoIntent, NePersonalInfoActivity.class);
        assertEquals("", text(info.get(), "user_name"));
        Intent editIntent = click(info.get(), "change_user_name");
        NeEditUserNameActivity edit = open(editIntent, NeEditUserNameActivity.class);

        ((EditText) view(edit, "edit_user_name")).setText("Dara the Brave");
        click(edit, "save");
        // Saving waits on the server's answer, so the test runs the looper until the edit screen
        // finishes itself rather than asserting right after the click.
        waitUntilFinishing(edit);

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // profile returns the server's record for this app, channel and channel user: index 0
        // holds the nickname and index 1 the avatar URL.
        assertEquals("Dara the Brave", UserCenterEndpoints.profile(Utils.getAppId(game), Utils.getChannelId(game),
                user.getChannelUserId())[0]);
        // The result is delivered as cancelled with no data, so the new name checked next must
        // come from the saved user, not from anything the edit screen returned.
        shadowOf(info.get()).receiveResult(editIntent, Activity.RESULT_CANCELED, null);
        assertEquals("Dara the Brave", text(info.get(), "user_name"));
        shadowOf(home.get()).receiveResult(infoIntent, Activity.RESULT_CANCELED, null);
        assertEquals("Dara the Brave", text(home.get(), "user_name"));
        // The NEOnlineUser the game heard of at login is updated in place, not replaced.
        assertEquals("Dara the Brave", user.getNickName());
    }

    @Test
    public void emptyNicknameCannotBeSaved() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        NePersonalInfoActivity info = open(click(home, "user_profile"), NePersonalInfoActivity.class);
        NeEditUserNameActivity edit = open(click(info, "change_user_name"), NeEditUserNameActivity.class);
        ((EditText) view(edit, "edit_user_name")).setText("Eli");
        assertTrue(view(edit, "save").isEnabled());

        // Clearing the field disables save again, so an empty nickname cannot be sent with the
        // save button.
        click(edit, "clean");

        assertEquals("", ((EditText) view(edit, "edit_user_name")).getText().toString());
        assertFalse(view(edit, "save").isEnabled());
    }

    /** The picked avatar is saved with the nickname; both come back at the next login, from the history page. */
    @Test
    public void pickedAvatarIsSavedWithTheNickname() throws Exception {
        MainActivity game = startGame();
        NEOnlineUser user = logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        NePersonalInfoActivity info = open(click(home, "user_profile"), NePersonalInfoActivity.class);
        NeEditUserNameActivity edit = open(click(info, "change_user_name"), NeEditUserNameActivity.class);
        ((EditText) view(edit, "edit_user_name")).setText("Dara the Brave");
        // The nickname is saved first so that the later login can bring back both values together.
        click(edit, "save");
        waitUntilFinishing(edit);
        NeSelectUserIconActivity picker = open(click(info, "change_user_icon"), NeSelectUserIconActivity.class);
        // No avatar is picked yet, so save starts disabled.
        assertFalse(view(picker, "save").isEnabled());

        GridView grid = (GridView) view(picker, "select_user_icon_grid_view");
        // The avatar list arrives after the screen opens; the grid is ready once its adapter holds
        // the four served avatars.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Picks position 1, the second of the four avatars; the URL asserted below is the one
        // served at that position.
        grid.performItemClick(null, 1, 1);
        idle();
        click(picker, "save");
        waitUntilFinishing(picker);

        assertEquals("https://file.pt.sdkvendor.example/sdk/avatars/owl.png", user.getUserAvatar());
        assertEquals("https://file.pt.sdkvendor.example/sdk/avatars/owl.png", UserCenterEndpoints.profile(
                Utils.getAppId(game), Utils.getChannelId(game), user.getChannelUserId())[1]);

        // After logout, the next logIn takes its history-page branch, so this also checks what a
        // returning login brings back.
        NEOnlineHelper.logout(game, "");
        idle();
        NEOnlineUser again = logIn(game);
        // The same channel user id shows that the history page logged the saved account back in
        // rather than a new guest.
        assertEquals(user.getChannelUserId(), again.getChannelUserId());
        assertEquals("Dara the Brave", again.getNickName());
        assertEquals("https://file.pt.sdkvendor.example/sdk/avatars/owl.png", again.getUserAvatar());
        assertEquals("Dara the Brave", text(open(openUserCenter(game), NeProfileActivity.class), "user_name"));
    }

    @Test
    public void termsListOpensEachDocument() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        TermServiceActivity terms = open(click(home, "service_terms"), TermServiceActivity.class);
        assertEquals(View.VISIBLE, view(terms, "show_protocol").getVisibility());
        assertEquals(View.VISIBLE, view(terms, "show_children").getVisibility());

        // The privacy entry opens the shared help screen with its own title and address.
        NeUserHelpActivity page = open(click(terms, "show_private"), NeUserHelpActivity.class);

        assertEquals("Privacy Policy", text(page, "user_help"));
        assertEquals("https://file.pt.sdkvendor.example/sdk/privacy.html", loadedUrl(page, "help_web"));
    }

    @Test
    public void helpPagesLoadTheirAddresses() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);

        NeUserHelpActivity thirdSdks = open(click(home, "thirdsdk_list"), NeUserHelpActivity.class);
        assertEquals("Third-party SDKs", text(thirdSdks, "user_help"));
        assertEquals("https://file.pt.sdkvendor.example/sdk/thirdsdk.html", loadedUrl(thirdSdks, "help_web"));

        NeUserHelpActivity closeAccount = open(click(home, "close_account"), NeUserHelpActivity.class);
        assertEquals("Close account", text(closeAccount, "user_help"));
        // The close-account address ends in a language query that follows the test's locale, so
        // only the part before its value is checked.
        assertTrue(loadedUrl(closeAccount, "help_web")
                .startsWith("https://file.pt.sdkvendor.example/sdk/changeAccount.html?lang="));
    }

    /** A page that fails to load gives way to the time-out notice, which closes the page. */
    @Test
    public void failedHelpPageShowsTheTimeOut() throws Exception {
        MainActivity game = startGame();
        logIn(game);
        NeProfileActivity home = open(openUserCenter(game), NeProfileActivity.class);
        NeUserHelpActivity page = open(click(home, "thirdsdk_list"), NeUserHelpActivity.class);
        WebView web = (WebView) view(page, "help_web");

        // Calls the page's WebViewClient directly with a host lookup error, since Robolectric's
        // WebView never fetches anything itself.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup failed",
                "https://file.pt.sdkvendor.example/sdk/thirdsdk.html");

        assertEquals(View.GONE, web.getVisibility());
        View timeOut = view(page, "ll_time_out");
        assertEquals(View.VISIBLE, timeOut.getVisibility());
        // Tapping the notice is the only way shown to leave the failed page, and it finishes the
        // help screen.
        timeOut.performClick();
        assertTrue(page.isFinishing());
    }

    /** The agreement prompt's links open the document in the web page screen. */
    @Test
    public void agreementLinkOpensTheWebPage() throws Exception {
        // Not agreed yet, so the game shows the agreement prompt when it starts.
        MainActivity game = startGame(false);
        DialogFragment prompt = waitForDialog(game, "NeUserAgreementSureFragment");
        assertNotNull(prompt);

        // Clicks the protocol link inside the prompt; nextStarted then reads back the web screen
        // it started.
        prompt.getView().findViewById(ResourceUtils.getResourceId(game, "show_protocol")).performClick();
        WebActivity web = open(nextStarted(), WebActivity.class);

        assertEquals("https://file.pt.sdkvendor.example/sdk/agreement.html", loadedUrl(web, "nusdk_webview"));
        // clickNow first moves the looper clock 1100 ms forward, so any work the web screen posts
        // with a delay up to that long has run before the close click.
        clickNow(web, "bt_close");
        assertTrue(web.isFinishing());
    }

    // ---- the game's part ----

    private MainActivity startGame() {
        return startGame(true);
    }

    /** Starts the game's activity; agreed means the player accepted the served documents before. */
    private MainActivity startGame(boolean agreed) {
        Application app = RuntimeEnvironment.getApplication();
        // Puts the stored agreement into one known state: the given flag and local version 1 for
        // the privacy, agreement and children documents. commit writes synchronously, so the game
        // reads these values at launch.
        app.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE).edit().clear()
                .putBoolean("isAgreed", agreed).putInt("localPrivacyVersion", 1)
                .putInt("localAgreementVersion", 1).putInt("localChildrenVersion", 1).commit();
        // Cleared so that the wait below sees this launch's initialisation, not a flag left by an
        // earlier test.
        NeUserCenterApi.setInitialized(false);
        // A new process starts logged out; the platform SDK keeps its login flag in a static.
        IUtils.setLoginFlag(false);
        MainActivity game = launchGame();
        // Returns only after both the user center and the platform's pre-login set-up report
        // success.
        idleUntil(() -> NeUserCenterApi.isInitialized() && SDKConfig.instance().isInitPreLoginSuccess());
        return game;
    }

    /**
     * The game's login, as a first-time guest: the game's login call, the guest icon on the
     * platform's login page, the terms and the login message; returns the user the game hears of.
     */
    private static NEOnlineUser logIn(MainActivity game) throws Exception {
        // Collects every login success the game hears; the asserts at the end require exactly one.
        List<NEOnlineUser> heard = new ArrayList<>();
        NEOnlineHelper.setLoginListener(game, new NEOnlineLoginListener() {
            @Override
            public void onLoginSuccess(NEOnlineUser user, Object data) {
                heard.add(user);
            }

            @Override
            public void onLoginFailed(String reason, Object data) {
            }

            @Override
            public void onLogout(Object data) {
            }

            @Override
            public void onSwitchAccount(NEOnlineUser user, Object data) {
            }
        });
        callLogin(game);
        // A first-time guest gets the third-party login page, while a player who logged out
        // earlier in the test gets the history page; either ends the wait.
        idleUntil(() -> shownDialog(game, "NeThridLoginFragment") != null || shownDialog(game, "SecondLoginFragment") != null);
        DialogFragment history = shownDialog(game, "SecondLoginFragment");
        if (history != null) {
            // A player who logged out picks the saved account on the history page.
            history.getView().findViewById(ResourceUtils.getResourceId(game, "next")).performClick();
        } else {
            tapThirdLoginType(shownDialog(game, "NeThridLoginFragment"), 5);
        }
        // Each poll taps through whichever agreement or login-message dialog is showing, as either
        // can appear before the listener fires, and the wait stops once a success is heard.
        idleUntil(() -> {
            for (String name : new String[]{"NewUserProtocolSureFragment", "MessageWebFragment"}) {
                DialogFragment shown = shownDialog(game, name);
                if (shown != null) {
                    // The new-user agreement is accepted with its confirm button; the message page
                    // is dismissed with close.
                    shown.getDialog().findViewById(ResourceUtils.getResourceId(game,
                            name.startsWith("New") ? "confirm" : "close")).performClick();
                }
            }
            return !heard.isEmpty();
        });
        assertEquals(1, heard.size());
        // It must be the very instance CurrentUserHolder keeps, so changes made in the user center
        // show up on the returned object.
        assertTrue(heard.get(0) == CurrentUserHolder.getInstance().user);
        return heard.get(0);
    }

    private static Intent nextStarted() {
        // Runs queued tasks first, so a start posted by the last click has happened.
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return intent;
    }

    private static void clickNow(Activity screen, String id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view(screen, id).performClick();
        idle();
    }

    private static String loadedUrl(Activity screen, String id) {
        // The last URL handed to the WebView, as recorded by its Robolectric shadow.
        return shadowOf((WebView) view(screen, id)).getLastLoadedUrl();
    }

    private static void waitUntilFinishing(Activity screen) {
        // Runs the looper until the screen calls finish, which saving screens do once the server
        // has answered.
        idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }
}
