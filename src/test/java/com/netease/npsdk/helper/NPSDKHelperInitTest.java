package com.netease.npsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.tool.AccountUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.StandInServer;
import stubs.server.StandInTest;

public class NPSDKHelperInitTest extends StandInTest {

    /** Init asks the server for the pre-login config and reports success once it is applied. */
    @Test
    public void initReachesOnInitSuccessOnThePreLoginConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = init(activity);

        assertEquals("success", result.get());
        assertTrue(sawConfigRequest());
        // A first run has no region: the server places the device by its country (US here).
        assertEquals("NA", NPSDKHelper.getRegion());
        assertEquals("NA", AccountUtil.getRegion(activity));
        assertEquals(1, SDKConfig.getRegionConfig().getFloatWindow());
        // The Google login type carries the client id; type 15 stays out of the display list.
        assertEquals("stand-in-client.apps.googleusercontent.example", GoogleConfigs.CLIENT_ID);
        for (LoginType type : SDKConfig.getRegionConfig().getLoginTypes()) {
            assertTrue(type.getType() != 15);
        }
    }

    /** A region stored by an earlier run is sent and kept, whatever the device's country. */
    @Test
    public void storedRegionIsSentAndKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountUtil.setRegion(activity, "JP");
        AtomicReference<String> result = init(activity);

        assertEquals("success", result.get());
        assertEquals("JP", NPSDKHelper.getRegion());
        assertEquals("JP", SDKConfig.instance().getGlobalRegion());
    }

    private AtomicReference<String> init(Activity activity) {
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
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return result;
    }

    private boolean sawConfigRequest() {
        for (RecordedRequest request : server.requests()) {
            if (StandInServer.path(request).equals("/payserver/fs/service")) {
                return true;
            }
        }
        return false;
    }
}
