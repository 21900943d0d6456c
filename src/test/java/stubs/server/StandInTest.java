package stubs.server;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one test base: each test starts with the stand-in server running and emptied. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
        server.reset();
    }
}
