/*
 * Drives StatusWindow against two LoginServers, with the trust that SetupJavaxSSE.init sets up:
 * one server is keyed by loginserver.jks, the other by other.jks. user.home points to a fresh
 * temporary directory, so the .fonnector_prefs file the tests delete and write lies there. Before
 * each test the prefs file is removed, the first server's sessions are cleared and login.url
 * points at the first server. Private fields and methods are reached by name through reflection.
 * Clicks are synthetic press and release events sent on the event dispatch thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The status window against the login server stand-in, with the trust SetupJavaxSSE sets up.
 */
public class StatusWindowTest {

    private static LoginServer _server;
    private static String _url;
    private static String _untrustedUrl;
    private static File _home;

    @BeforeClass
    public static void startServers() throws Exception {
        // System.nanoTime makes the directory name differ from run to run.
        _home = new File(System.getProperty("java.io.tmpdir"), "fonnector-test-" + System.nanoTime());
        _home.mkdirs();
        System.setProperty("user.home", _home.getPath());
        _server = new LoginServer(new String[] {"alice:wonderland"});
        _url = "https://localhost:" + _server.start(0, "loginserver.jks");
        // No reference to this second server is kept; the refusal test needs only its URL.
        _untrustedUrl = "https://localhost:" + new LoginServer(new String[] {"alice:wonderland"}).start(0, "other.jks");
        SetupJavaxSSE.init();
    }

    @Before
    public void reset() {
        System.setProperty("login.url", _url);
        // Deleting the file keeps credentials stored by one test from reaching the next; delete
        // just returns false when there is no file.
        new File(_home, ".fonnector_prefs").delete();
        // _sessions is package-visible in LoginServer, so tests can clear and inspect it directly.
        _server._sessions.clear();
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so each name must be a field
        // declared in StatusWindow itself.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String status(StatusWindow w) throws Exception {
        return ((JBLabel) get(w, "_statusL"))._text;
    }

    /** @return a new window with user and password typed in */
    private static StatusWindow window(String user, String password) throws Exception {
        StatusWindow w = new StatusWindow("FONnector");
        ((TextField) get(w, "_usernameTF")).setText(user);
        ((TextField) get(w, "_passwordTF")).setText(password);
        return w;
    }

    private static void click(final StatusWindow w, final String button) throws Exception {
        // invokeAndWait returns only after both events have been dispatched on the event dispatch
        // thread.
        final Component b = (Component) get(w, button);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // The point 5,5 lies inside a button of 50x25, the size the layout test expects.
                JBButtonTest.mouse(b, MouseEvent.MOUSE_PRESSED, 5, 5);
                JBButtonTest.mouse(b, MouseEvent.MOUSE_RELEASED, 5, 5);
            }
        });
    }

    private static void storePrefs(String user, String password, int pingMinutes) throws Exception {
        StatusWindow w = window(user, password);
        // _pingMinutes is set before storePrefs runs, so the value written can be checked when a
        // new window reads it back.
        Field ping = StatusWindow.class.getDeclaredField("_pingMinutes");
        ping.setAccessible(true);
        ping.setInt(w, pingMinutes);
        // storePrefs is private and takes no arguments; calling it writes the prefs file from the
        // state of this window.
        Method store = StatusWindow.class.getDeclaredMethod("storePrefs");
        store.setAccessible(true);
        store.invoke(w);
    }

    @Test
    public void opensWithItsControlsWhereTheLayoutPutsThem() throws Exception {
        StatusWindow w = new StatusWindow("FONnector");
        Component panel = ((Frame) get(w, "_window")).getComponent(0);
        assertTrue(panel instanceof BGPanel);
        // The background panel fills the 250x150 area from 0,0.
        assertEquals(new Rectangle(0, 0, 250, 150), panel.getBounds());
        Component user = (Component) get(w, "_usernameTF");
        assertEquals(new Rectangle(10, 10, 230, user.getPreferredSize().height), user.getBounds());
        assertEquals(new Rectangle(10, 45, 230, user.getPreferredSize().height),
                ((Component) get(w, "_passwordTF")).getBounds());
        assertEquals(new Rectangle(15, 90, 50, 25), ((Component) get(w, "_loginB")).getBounds());
        assertEquals(new Rectangle(75, 90, 50, 25), ((Component) get(w, "_logoutB")).getBounds());
        Component label = (Component) get(w, "_statusL");
        int h = label.getPreferredSize().height;
        assertTrue(h > 0);
        // The bottom gap is 15 pixels: with h the label's preferred height, its top is 150 - 15 -
        // h.
        assertEquals(new Rectangle(10, 150 - 15 - h, 230, h), label.getBounds());
        assertEquals("(c) 2006 dev@status.example", status(w));
    }

    @Test
    public void loginButtonLogsIn() throws Exception {
        StatusWindow w = window("alice", "wonderland");
        click(w, "_loginB");
        assertEquals("Logged in.", status(w));
        // The server stores each session under the caller's address; the client connects over
        // loopback, so alice appears under 127.0.0.1.
        assertEquals("alice", _server._sessions.get("127.0.0.1"));
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        StatusWindow w = window("alice", "oops");
        click(w, "_loginB");
        // The server's answer line "wrong password" is shown after the prefix "Login failed: ".
        assertEquals("Login failed: wrong password", status(w));
    }

    @Test
    public void logoutButtonEndsTheSession() throws Exception {
        StatusWindow w = window("alice", "wonderland");
        click(w, "_loginB");
        click(w, "_logoutB");
        assertEquals("Logged out.", status(w));
        assertTrue(_server._sessions.isEmpty());
    }

    @Test
    public void enterWithAnEmptyPasswordOnlyMovesTheFocus() throws Exception {
        StatusWindow w = window("alice", "");
        final TextField user = (TextField) get(w, "_usernameTF");
        TextField password = (TextField) get(w, "_passwordTF");
        w.show();
        // The focus can only move once the frame holds it, so the test polls up to 50 times every
        // 100 ms, about 5 seconds.
        for (int i = 0; i < 50 && !((Frame) get(w, "_window")).isFocused(); i++) {
            Thread.sleep(100);
        }
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // An ActionEvent on the user field is what a TextField sends when Enter is pressed
                // in it.
                user.dispatchEvent(new ActionEvent(user, ActionEvent.ACTION_PERFORMED, "alice"));
            }
        });
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The focus moves on the event dispatch thread after a delay, so the test polls again for
        // up to about 5 seconds.
        for (int i = 0; i < 50 && kfm.getFocusOwner() != password; i++) {
            Thread.sleep(100);
        }
        assertEquals(password, kfm.getFocusOwner());
        // Both the unchanged status and the empty session table show that no login was sent.
        assertEquals("(c) 2006 dev@status.example", status(w));
        assertTrue(_server._sessions.isEmpty());
        ((Frame) get(w, "_window")).setVisible(false);
    }

    @Test
    public void storedCredentialsAreReadBack() throws Exception {
        storePrefs("alice", "wonderland", 15);
        StatusWindow w = new StatusWindow("FONnector");
        assertEquals("alice", ((TextField) get(w, "_usernameTF")).getText());
        assertEquals("wonderland", ((TextField) get(w, "_passwordTF")).getText());
        // Reflection returns the int field boxed as an Integer.
        assertEquals(Integer.valueOf(15), get(w, "_pingMinutes"));
    }

    @Test
    public void opensWithStoredCredentialsLogsInByItselfAndKeepsTheStatusColour() throws Exception {
        storePrefs("alice", "wonderland", 0);
        StatusWindow w = new StatusWindow("FONnector");
        w.show();
        // Waits up to about 5 seconds for the login that opening the window starts by itself.
        for (int i = 0; i < 50 && !"Logged in.".equals(status(w)); i++) {
            Thread.sleep(100);
        }
        assertEquals("Logged in.", status(w));
        // Then waits up to about 10 seconds for the status to return to its opening text. After
        // that, the label's colour must be white.
        for (int i = 0; i < 100 && "Logged in.".equals(status(w)); i++) {
            Thread.sleep(100);
        }
        assertEquals("(c) 2006 dev@status.example", status(w));
        assertEquals(Color.white, ((JBLabel) get(w, "_statusL"))._color);
        ((Frame) get(w, "_window")).setVisible(false);
    }

    @Test
    public void serverWhoseCertificateIsNotInFonCacertsIsRefused() throws Exception {
        // The second server has the same account, so a failed login here can come only from the
        // certificate not being trusted.
        System.setProperty("login.url", _untrustedUrl);
        StatusWindow w = window("alice", "wonderland");
        click(w, "_loginB");
        // The status is passed as the assertion message, so a failure shows the text that was
        // actually displayed.
        assertTrue(status(w), status(w).startsWith("Failed: "));
        // Only the first server's sessions are reachable from here; this check shows the login did
        // not reach it.
        assertFalse(_server._sessions.containsKey("127.0.0.1"));
    }
}
