package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.nusdk.lua.LuaBridge;
import com.netease.nusdk.npsdk.stub.InitListenerFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInTest;

public class NELuaAdaperInitTest extends StandInTest {

    /** A Lua function handle, as the Lua engine hands it to Java. */
    private static final int ON_INIT = 41;

    /**
     * The Lua host starts the bridge with its GL-thread runner, the script registers its init
     * function; the init result reaches that function on the GL thread, which then releases it.
     */
    @Test
    public void initResultReachesTheLuaFunction() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Runnable> glThread = new ArrayList<>();

        NELuaAdaper.init(host, glThread::add);
        NELuaAdaper.setInitListener(ON_INIT);

        List<String[]> calls = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (calls.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            while (!glThread.isEmpty()) {
                glThread.remove(0).run();
            }
            calls.clear();
            synchronized (LuaBridge.calls) {
                for (String[] call : LuaBridge.calls) {
                    if (call[1].equals(String.valueOf(ON_INIT))) {
                        calls.add(call);
                    }
                }
            }
            Thread.sleep(20);
        }
        assertEquals(2, calls.size());
        assertEquals("callLuaFunctionWithString", calls.get(0)[0]);
        JSONObject result = new JSONObject(calls.get(0)[2]);
        assertEquals("success", result.getString("result"));
        assertEquals("", result.getString("msg"));
        assertEquals("releaseLuaFunction", calls.get(1)[0]);

        // A later listener takes the place of the released one, which is not released again.
        NELuaAdaper.setInitListener(ON_INIT + 1);
        int releases = 0;
        synchronized (LuaBridge.calls) {
            for (String[] call : LuaBridge.calls) {
                if (call[0].equals("releaseLuaFunction") && call[1].equals(String.valueOf(ON_INIT))) {
                    releases++;
                }
            }
        }
        assertEquals(1, releases);
    }

    /** The engine's and the script's init listeners outlive this test; later tests start without them. */
    @After
    public void forgetEngineListener() {
        new InitListenerFactory().setInitListener(null, null);
        NELuaAdaper.setInitListener(-1);
    }
}
