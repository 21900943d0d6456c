package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callabex.nusdklib.MainActivity;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.helper.NEOnlineHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The one test base: each test starts with the stand-in server running and emptied, and with the
 * float-view service bindable, as Android binds it when the platform SDK starts. It also holds the
 * steps the tests share: idling and bounded waits, the platform SDK's init and guest login, and
 * finding, reading and tapping views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected StandInServer server;

    /** The game's activities started by launchGame. */
    private final List<ActivityController<MainActivity>> games = new ArrayList<>();

    @Before
    public void startServer() {
        server = StandInServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                Robolectric.setupService(FloatViewService.class).onBind(null));
    }

    /**
     * Replies still on their way are handled within the test that asked for them; then the games
     * the test launched close, as Android ends its activities.
     */
    @After
    public void closeGames() {
        if (games.isEmpty()) {
            return;
        }
        ThreadPoolExecutor network = (ThreadPoolExecutor) NPExecutor.networkIO;
        idleUntil(() -> network.getActiveCount() == 0 && network.getQueue().isEmpty());
        idle();
        for (ActivityController<MainActivity> controller : games) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        games.clear();
        idle();
    }

    /** Starts the game's activity, which closes after the test. */
    protected MainActivity launchGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        games.add(controller);
        return controller.get();
    }

    /**
     * The game's login call. The SDK drops a login call within 1.2 s of the one before (by the
     * uptime clock, which restarts with each test): the earlier call is forgotten, and a moment
     * passes. The aggregator starts the login a moment (200 ms) after the call.
     */
    protected static void callLogin(Activity game) {
        forgetLastLoginTap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NEOnlineHelper.login(game, "login");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    // ---- idling and bounded waits ----

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds; fails if it never does. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            sleep();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper until the condition holds, for at most 500 rounds of 20 ms; fails if it never does. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper and lets the network threads answer, for at most 20 seconds. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---- the platform SDK's init and guest login ----

    /** A page as the web view loads it, through the proxy the run points at the stand-in server. */
    protected static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Forgets the platform SDK's last login tap, which it keeps in a static across tests, so that
     * the next login call is not dropped as a double tap.
     */
    protected static void forgetLastLoginTap() {
        try {
            java.lang.reflect.Field guard = NPSDKHelper.class.getDeclaredField("lastLoginClickTime");
            guard.setAccessible(true);
            guard.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the login type's icon on the third-party login page, whose row holds the region's login
     * types after the first (up to three).
     */
    protected static void tapThirdLoginType(DialogFragment page, int type) {
        LinearLayout row = (LinearLayout) page.getView().findViewById(ResourceUtils.getResourceId(page.getActivity(), "login_types"));
        List<LoginType> types = SDKConfig.getRegionConfig().getLoginTypes();
        int index = -1;
        for (int i = 1; i < types.size() && i < 4; i++) {
            if (types.get(i).getType() == type) {
                index = i - 1;
            }
        }
        assertTrue("type " + type + " in the row", index >= 0);
        row.getChildAt(index).performClick();
    }

    /** The platform SDK's init on the activity; asserts it succeeds. */
    protected static void initPlatform(Activity activity) {
        final AtomicReference<String> init = new AtomicReference<>();
        NPSDKHelper.init(activity, new NeInitCallBack() {
            @Override
            public void onInitSuccess() {
                init.set("success");
            }

            @Override
            public void onInitFail(String msg) {
                init.set("fail " + msg);
            }
        });
        idleUntil(() -> init.get() != null);
        assertEquals("success", init.get());
    }

    /** A first-time guest's login on the platform's login page, agreeing to the terms; returns the user id. */
    protected static long guestLogin(Activity activity) {
        final AtomicReference<NPUserInfo> user = new AtomicReference<>();
        NPUserCenter.instance().setLoginListener(new NPLoginListener() {
            @Override
            public void loginSuccess(NPUserInfo userInfo) {
                user.set(userInfo);
            }

            @Override
            public void loginFail(String msg) {
            }

            @Override
            public void logoutSuccess(int code, String msg) {
            }

            @Override
            public void changeAccount(NPUserInfo userInfo) {
            }

            @Override
            public void loginUiClose() {
            }
        });
        WelsalixLoginUtils.getInstance().onLogin(activity, "", "", 5);
        String terms = "com.netease.npsdk.sh.protocol.NewUserProtocolSureFragment";
        idleUntil(() -> activity.getFragmentManager().findFragmentByTag(terms) != null || user.get() != null);
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(terms);
        if (dialog != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            dialog.getView().findViewById(ResourceUtils.getResourceId(activity, "confirm")).performClick();
        }
        idleUntil(() -> user.get() != null);
        assertNotNull("guest login", user.get());
        assertTrue(IUtils.getLoginFlag());
        return user.get().user_id;
    }

    // ---- screens, dialogs and views ----

    /** The shown dialog of this tag or class (simple name), or null. */
    protected static DialogFragment shownDialog(Activity activity, String name) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && (name.equals(f.getTag()) || f.getClass().getSimpleName().equals(name)) && f.isAdded()
                    && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** The dialog of this tag or class (simple name) once it shows. */
    protected static DialogFragment waitForDialog(Activity activity, String name) {
        idleUntil(() -> shownDialog(activity, name) != null);
        DialogFragment dialog = shownDialog(activity, name);
        assertNotNull(name, dialog);
        return dialog;
    }

    /** The dialog of this tag once its view is made. */
    protected static DialogFragment dialog(Activity activity, String tag) {
        idleUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /** The screen the game's user-center call starts. */
    protected static Intent openUserCenter(Activity game) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        NEOnlineHelper.setData(game, "userCenter", null);
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return intent;
    }

    protected static <T extends Activity> T open(Intent intent, Class<T> screen) {
        return controller(intent, screen).get();
    }

    protected static <T extends Activity> ActivityController<T> controller(Intent intent, Class<T> screen) {
        assertNotNull("a screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    protected static View view(Activity screen, String name) {
        View view = screen.findViewById(ResourceUtils.getResourceId(screen, name));
        assertNotNull(name, view);
        return view;
    }

    protected static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    /** Taps a view of the screen as a player does, past the double-tap guards; returns what it started. */
    protected static Intent click(Activity screen, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view(screen, name).performClick();
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps a view as a player does, past the double-tap guards. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        idle();
    }

    // ---- requests the stand-in server saw ----

    /** The chunk of this id in a pay-server request, or null. */
    protected static IPR chunkOf(RecordedRequest request, final int id) {
        if (!StandInServer.path(request).equals("/payserver/fs/service")) {
            return null;
        }
        final byte[] packet = request.getBody().clone().readByteArray();
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(id, new ChunkParser() {
            @Override
            public Chunk parse(byte[] contents, int offset, int length) {
                return new Slice(id, new IPR(contents, offset, length));
            }
        });
        try {
            Slice slice = (Slice) parser.parse(packet).get(id);
            return slice == null ? null : slice.reader;
        } catch (java.net.ProtocolException e) {
            return null;
        }
    }

    private static final class Slice extends Chunk {
        final IPR reader;

        Slice(int type, IPR reader) {
            super(type);
            this.reader = reader;
        }
    }
}
