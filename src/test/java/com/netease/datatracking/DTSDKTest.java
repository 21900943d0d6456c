package com.netease.datatracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DTSDKTest {

    @Test
    public void trackEvent_isStoredThenUploadedAndDeletedOnlyOnSuccess() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        DTSDK.getInstance().initSDK(RuntimeEnvironment.getApplication());
        // initSDK takes effect once per process; the application it keeps names the database.
        Application app = ApplicationHolder.getInstance().get();

        // Uploads fail until the event has been seen stored, so that the SDK's own five-minute
        // report, which may fall in this test, cannot send it early.
        server.failEvents(true);
        String id = DTSDK.getInstance().trackEvent("_np_test_level_up", new JSONObject().put("level", 3));
        idleDbThread();
        assertEquals(1, storedRows(app, id));

        DTSDK.getInstance().flush();
        idleDbThread();
        assertEquals(1, storedRows(app, id));
        assertTrue(server.events().isEmpty());

        server.failEvents(false);
        DTSDK.getInstance().flush();
        idleDbThread();
        assertEquals(0, storedRows(app, id));
        boolean received = false;
        for (JSONObject event : server.events("stats-sdk.example")) {
            received |= id.equals(event.getString("id")) && "_np_test_level_up".equals(event.getString("event"))
                    && event.getJSONObject("biz").getInt("level") == 3;
        }
        assertTrue(received);
    }

    /** Waits until DTSDK's database thread has run everything posted to it. */
    private static void idleDbThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("dt_sdk_db".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    /** Rows of DTSDK's event table whose text holds the event id. */
    private static int storedRows(Application app, String id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("netease_sh_dt_db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM event WHERE text LIKE ?", new String[]{"%" + id + "%"});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }
}
