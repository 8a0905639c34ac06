import org.junit.After;
import org.junit.Before;

/** A test of the MIDlet against the server stand-in: the stand-in runs for each test. */
public abstract class ServerTest {
    @Before
    public void startServer() throws Exception {
        Phone.startServer();
    }

    @After
    public void stopServer() throws Exception {
        Phone.stopServer();
    }
}
