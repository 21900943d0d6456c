package com.netease.npsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInTest;

/** Both layers' binary requests, answered by the stand-in server and delivered on the main thread. */
public class ComReqTest extends StandInTest {
    /**
     * Each entry holds the result, reader, notes and calling thread, in that order; the tests read
     * indexes 0, 1 and 3.
     */
    private final List<Object[]> answers = new ArrayList<>();

    private void record(boolean result, IPR r, String notes) {
        // The current thread is recorded so a test can check that the callback ran on the main
        // looper's thread.
        answers.add(new Object[]{result, r, notes, Thread.currentThread()});
    }

    private Object[] awaitAnswer() throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds in all; idling the main looper each round
        // runs any callback posted to it.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one answer must arrive; none after the loop, or a second callback, fails the
        // test.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private IPW preLoginConfigBody() {
        NPConst.init();
        IPW w = new IPW();
        // The body is three strings, each with a ULEB128 length prefix: an empty one, then "US"
        // twice.
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length("US");
        w.writeUTF8WithULEB128Length("US");
        return w;
    }

    @Test
    public void platformRequestIsAnsweredOnTheMainThread() throws Exception {
        new ComReq().request(RuntimeEnvironment.getApplication(), ComReq.INFO_DEVICE, false, preLoginConfigBody(),
                NPSdkProtocol.APP_PRE_LOGIN_CONFIG_REQ, NPSdkProtocol.APP_PRE_LOGIN_CONFIG_RESP, this::record);
        Object[] answer = awaitAnswer();
        assertTrue((Boolean) answer[0]);
        assertSame(Looper.getMainLooper().getThread(), answer[3]);
        IPR r = (IPR) answer[1];
        assertEquals(0, r.readU8());
        // The string before "NA" is read only to move past it.
        r.readUTF8AsStringWithULEB128Length();
        assertEquals("NA", r.readUTF8AsStringWithULEB128Length());
    }

    @Test
    public void replyWithoutTheAwaitedChunkIsAFailure() throws Exception {
        // The server answers the config request, but with a chunk other than the one awaited.
        new ComReq().request(RuntimeEnvironment.getApplication(), ComReq.INFO_DEVICE, false, preLoginConfigBody(),
                NPSdkProtocol.APP_PRE_LOGIN_CONFIG_REQ, NPSdkProtocol.APP_POST_LOGIN_CONFIG_RESP, this::record);
        Object[] answer = awaitAnswer();
        // When the awaited reply chunk is missing, the callback reports failure with a null
        // reader.
        assertFalse((Boolean) answer[0]);
        assertNull(answer[1]);
    }

    @Test
    public void aggregatorRequestIsAnsweredOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.setApplicationContext(app);
        IPW ip = new IPW();
        ip.writeUTF8WithLength(Utils.getAppId(app), 2);
        ip.writeUTF8WithLength(Utils.getChannelId(app), 2);
        new com.netease.nusdk.base.ComReq().request(app, ip, 516, 517, this::record);
        Object[] answer = awaitAnswer();
        assertTrue((Boolean) answer[0]);
        assertSame(Looper.getMainLooper().getThread(), answer[3]);
        IPR r = (IPR) answer[1];
        assertEquals(0, r.readU8());
    }
}
