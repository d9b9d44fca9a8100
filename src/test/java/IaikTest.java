/*
 * Runs ConnectionClient through SetupIaikSSE against two LoginServers on free loopback ports. A
 * login to the server keyed by loginserver.jks must succeed, and a login to the server keyed by
 * other.jks must throw an IOException.
 */
import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ConnectionClient through SetupIaikSSE, against the login server stand-in.
 */
public class IaikTest {

    private static String _url;
    private static String _untrustedUrl;

    @BeforeClass
    public static void startServers() throws Exception {
        String[] accounts = {"alice:wonderland"};
        // Passing port 0 lets the system pick a free port; start returns it, and the test builds
        // the URL from it.
        _url = "https://localhost:" + new LoginServer(accounts).start(0, "loginserver.jks");
        _untrustedUrl = "https://localhost:" + new LoginServer(accounts).start(0, "other.jks");
        SetupIaikSSE.init();
    }

    @Test
    public void logsInThroughIaik() throws Exception {
        // ConnectionClient reads login.url on every post, so setting it here points the next login
        // at this server.
        System.setProperty("login.url", _url);
        assertEquals("login successfull", ConnectionClient.login("alice", "wonderland"));
    }

    @Test(expected = IOException.class)
    public void serverWhoseCertificateIsNotTheFirstInFonCacertsIsRefused() throws Exception {
        System.setProperty("login.url", _untrustedUrl);
        ConnectionClient.login("alice", "wonderland");
    }
}
