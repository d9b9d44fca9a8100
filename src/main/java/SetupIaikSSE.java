import iaik.protocol.https.HttpsURLConnection;
import iaik.security.provider.IAIK;
import iaik.security.ssl.ChainVerifier;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLContext;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * setup the secure socket environment using the
 * iaik implementation.
 */
public class SetupIaikSSE {

    /**
     * switches debug output on or off
     */
    private static final boolean DEBUG = true;

    /**
     * switches SSE debug output on or off
     */
    private static final boolean FULLDEBUG = true;

    /**
     * setup the implementation to obey java-demands.
     * use out keystore to verify the certificate chain
     *
     * @throws Exception if some TLS-problem occur
     */
    public static void init() throws Exception {
        if (DEBUG) {
            System.out.println("initializing IAIK SSE");
        }

        // first configure IAIK security provider
        if (DEBUG) {
            System.out.println("- adding iaik security provider");
        }
        // Position 1 makes IAIK the preferred provider for every later algorithm lookup in this
        // JVM.
        Security.insertProviderAt(new IAIK(), 1);
        // Makes URL look up the https handler in iaik.protocol, so https URLs are served by the
        // IAIK connection whose default context is set below.
        System.setProperty("java.protocol.handler.pkgs", "iaik.protocol");

        if (DEBUG) {
            System.out.println("- security provider added");
        }

        // read the keystore
        InputStream certStream = FONnector.class.getResourceAsStream("fon.cacerts");

        // Returns with the provider and handler already installed, but without setting a context.
        if (certStream == null) {
            System.out.println("resource fon.cacerts not found");
            return;
        }

        KeyStore keystore = KeyStore.getInstance("JKS");
        // A null password loads the JKS store without checking its integrity.
        keystore.load(certStream, null);
        certStream.close();
        if (DEBUG) {
            System.out.println("- keystore loaded");
        }

        // create ssl context for client
        SSLContext sc = new SSLClientContext();

        // set debugstream, if needed
        if (DEBUG && FULLDEBUG) {
            sc.setDebugStream(System.out);
        }

        // create chain verifier istanve
        // never allow chains for which no certificates
        // are contained in your keystore:
        X509Certificate fonCert = null;
        // look for certificate:
        Enumeration certAliases = keystore.aliases();
        // Only the first certificate entry is used; key entries are skipped, and the order of
        // aliases is up to the keystore.
        while (certAliases.hasMoreElements()) {
            String alias = (String) certAliases.nextElement();
            if (keystore.isCertificateEntry(alias)) {
                if (DEBUG) {
                    System.out.println("adding certificate:" + alias);
                    System.out.println(keystore.getCertificate(alias));
                }
                fonCert = (X509Certificate) keystore.getCertificate(alias);
                break;
            }
        }

        final X509Certificate fonCert2 = fonCert;
        // Trust is decided by equality with that single certificate, so no other certificate is
        // accepted as trusted.
        sc.setChainVerifier(new ChainVerifier() {
            public boolean isTrustedCertificate(X509Certificate checkCert) {
                return checkCert.equals(fonCert2);
            }
        });
        sc.getChainVerifier().addTrustedCertificate(fonCert2);
        if (DEBUG) {
            System.out.println("- chainverifier created");
        }

        // use our context for all https connections
        HttpsURLConnection.setDefaultSSLContext(sc);
        if (DEBUG) {
            System.out.println("- security context set");
        }
    }
}
