import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * setup the secure socket environment using
 * the javax.net.ssl.* implementation
 */
public class SetupJavaxSSE {

    /**
     * switches debug output on or off
     */
    private static final boolean DEBUG = true;

    /**
     * switches SSE debug output on or off
     */
    private static final boolean FULLDEBUG = false;

    /**
     * setup the implementation to obey java-demands.
     * use out keystore to verify the certificate chain
     *
     * @throws Exception if some TLS-problem occur
     */
    public static void init() throws Exception {

        if (DEBUG) {
            System.out.println("initializing Javax SSE");
        }

        // Note: setting the system property
        //        javax.net.debug=ssl enables
        // ssl-debugging to stdout

        InputStream certStream = FONnector.class.getResourceAsStream("fon.cacerts");

        // Returns without changing the default socket factory, so the JVM's default trust settings
        // stay in effect.
        if (certStream == null) {
            System.out.println("resource fon.cacerts not found");
            return;
        }

        KeyStore keystore = KeyStore.getInstance("JKS");
        keystore.load(certStream, null);
        certStream.close();

        // The trust managers accept exactly the certificates in this keystore instead of the JVM's
        // default trust store.
        TrustManagerFactory tMF = TrustManagerFactory.
                getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tMF.init(keystore);

        SSLContext sc = SSLContext.getInstance("TLS");
        // No key managers means no client certificate is offered; a null SecureRandom uses the
        // default.
        sc.init(null, tMF.getTrustManagers(), null);
        // Only HttpsURLConnection's default is replaced; other SSL sockets keep the default
        // context.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }
}
