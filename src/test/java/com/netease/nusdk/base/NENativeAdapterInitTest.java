package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.nusdk.npsdk.stub.InitListenerFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInTest;

public class NENativeAdapterInitTest extends StandInTest {

    /**
     * The native host loads its engine library and starts the bridge with its engine-thread
     * runner. The engine library prints what reaches it on the process's stdout, which Java
     * cannot read back; so this asserts what Java sees: the platform's init success is handed to
     * the native bridge's listener, whose native onInitResponse is linked into the engine library
     * (an unlinked one throws UnsatisfiedLinkError out of the looper) and returns before the
     * platform adapter logs the success; the engine thread gets its initNative call.
     */
    @Test
    public void initResultReachesTheNativeEngine() {
        System.loadLibrary("neengine");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Runnable> engineThread = new ArrayList<>();

        NENativeAdapter.init_listener(host, engineThread::add);

        assertTrue(InitListenerFactory.getInitListener() instanceof NENativeAdapter.OnCreateCallback);
        long end = System.currentTimeMillis() + 15000;
        while (!initSucceeded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(initSucceeded());
        assertEquals(1, engineThread.size());
        engineThread.get(0).run();
    }

    private static boolean initSucceeded() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NUSDK_npsdk_abroad")) {
            if (item.msg.equals("init success")) {
                return true;
            }
        }
        return false;
    }

    /** The engine's init listener outlives this test in the static holder; later tests start without it. */
    @After
    public void forgetEngineListener() {
        new InitListenerFactory().setInitListener(null, null);
    }
}
