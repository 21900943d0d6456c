package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callabex.nusdklib.MainActivity;
import com.netease.nusdk.base.NEActionCallback;
import com.netease.nusdk.base.NELuaAdaper;
import com.netease.nusdk.base.NENativeAdapter;
import com.netease.nusdk.base.NEUnityAdapter;
import com.netease.nusdk.lua.LuaBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.StandInTest;

/**
 * The start: the stand-in server comes up (StandInTest), Android (Robolectric) starts the game's
 * MainActivity under NEOnlineApplication, as the manifest says, and the game's engine makes its start
 * calls through its bridge: -Dhost=unity (default), lua or native. What the SDK sends back to the
 * engine is printed as it arrives (by the engine stand-ins); the texts of the screen shown are printed
 * at the end.
 */
public class StartExample extends StandInTest {

    /** Unity's receiving object and methods, Lua's function handles: whatever the game names. */
    private static final String GAME_OBJECT = "SDKManager";
    private static final int LUA_INIT_FUNCTION = 1;
    private static final int LUA_LOGIN_FUNCTION = 2;

    @Test
    public void start() throws Exception {
        String host = System.getProperty("host", "unity");

        System.out.println("== " + host + " host: MainActivity starts ==");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        System.out.println("== " + host + " engine: init and login ==");
        // The engine runs the SDK's callbacks on its own thread; this host runs them at once.
        NEActionCallback engineThread = new NEActionCallback() {
            @Override
            public void callback(Runnable runnable) {
                runnable.run();
            }
        };
        if (host.equals("lua")) {
            NELuaAdaper.init(activity, engineThread);
            NELuaAdaper.setInitListener(LUA_INIT_FUNCTION);
            NELuaAdaper.setLoginListener(LUA_LOGIN_FUNCTION);
            NELuaAdaper.login("");
        } else if (host.equals("native")) {
            System.loadLibrary("neengine");
            NENativeAdapter.init_listener(activity, engineThread);
            NENativeAdapter.login("");
        } else {
            Activity unityActivity = UnityPlayer.currentActivity;
            NEUnityAdapter.onCreate(unityActivity, GAME_OBJECT, "OnCreateResult");
            NEUnityAdapter.setLoginListener(unityActivity, GAME_OBJECT, "OnLoginResult");
            NEUnityAdapter.login(unityActivity, "");
        }
        settle();

        System.out.println("== screen shown ==");
        printScreen(activity);
    }

    /**
     * Lets the program run, the main looper's clock moving with real time, until nothing new has
     * happened (requests, engine messages, dialogs) for a while, or 30 seconds have passed.
     */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        String last = "";
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String now = server.requests().size() + "/" + UnityPlayer.messages.size() + "/"
                    + LuaBridge.calls.size() + "/" + ShadowDialog.getShownDialogs().size();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 2000) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /** The activity's views, then each dialog still showing, topmost last. */
    private static void printScreen(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + ":");
        printTexts(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println(dialogName(activity, dialog) + ":");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    private static String dialogName(Activity activity, Dialog dialog) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
                return fragment.getClass().getSimpleName();
            }
        }
        return dialog.getClass().getSimpleName();
    }

    /** Each visible TextView's text; buttons in brackets, fields as <text or hint>. */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            CharSequence text = field.getText().length() > 0 ? field.getText() : field.getHint();
            System.out.println(indent + "<" + (text == null ? "" : text) + ">");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + (view instanceof Button ? "[" + text + "]" : text.toString()));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
