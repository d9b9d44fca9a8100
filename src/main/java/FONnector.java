/**
 * The program's main class: sets up the HTTPS trust in fon.cacerts and opens the status window.
 */
public class FONnector {

    /**
     * starts the program. JSSE is used where the JVM has javax.net.ssl, the IAIK library elsewhere.
     *
     * @param args not used
     * @throws Exception if the secure socket environment cannot be set up
     */
    public static void main(String[] args) throws Exception {
        boolean hasJavaxSSL;
        try {
            Class.forName("javax.net.ssl.SSLContext");
            hasJavaxSSL = true;
        } catch (ClassNotFoundException e) {
            hasJavaxSSL = false;
        }
        if (hasJavaxSSL) {
            SetupJavaxSSE.init();
        } else {
            SetupIaikSSE.init();
        }
        new StatusWindow("FONnector").show();
    }
}
