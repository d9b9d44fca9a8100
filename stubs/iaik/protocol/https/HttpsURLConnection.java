// Stand-in for the IAIK TLS library's HttpsURLConnection (a commercial library that no registry here
// serves). It hands the TLS work on to JSSE, with trust decided by the context's ChainVerifier.
package iaik.protocol.https;

import iaik.security.ssl.ChainVerifier;
import iaik.security.ssl.SSLContext;

import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the IAIK HttpsURLConnection: only its default context is served, by JSSE.
 */
public class HttpsURLConnection {

    /**
     * makes the default socket factory of javax.net.ssl.HttpsURLConnection one that accepts a
     * server's chain only when the context's ChainVerifier trusts a certificate of it.
     *
     * @param context the context for all https connections
     * @throws GeneralSecurityException if JSSE has no TLS
     */
    public static void setDefaultSSLContext(SSLContext context) throws GeneralSecurityException {
        javax.net.ssl.SSLContext jsse = javax.net.ssl.SSLContext.getInstance("TLS");
        jsse.init(null, new TrustManager[] {new ChainTrustManager(context)}, null);
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(jsse.getSocketFactory());
    }

    private static class ChainTrustManager implements X509TrustManager {

        private final SSLContext _context;

        private ChainTrustManager(SSLContext context) {
            _context = context;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            throw new CertificateException("client certificates are not checked here");
        }

        /**
         * walks the chain from the server's own certificate: each must be valid and, until a
         * trusted one is reached, signed by the next.
         */
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            ChainVerifier verifier = _context.getChainVerifier();
            boolean trusted = false;
            for (int i = 0; (i < chain.length) && !trusted; i++) {
                chain[i].checkValidity();
                trusted = verifier.isTrustedCertificate(chain[i]);
                if (!trusted && (i + 1 < chain.length)) {
                    try {
                        chain[i].verify(chain[i + 1].getPublicKey());
                    } catch (GeneralSecurityException e) {
                        throw new CertificateException(e);
                    }
                }
            }
            PrintStream debug = _context.getDebugStream();
            if (debug != null) {
                debug.println("ChainVerifier: " + chain[0].getSubjectX500Principal()
                        + (trusted ? " trusted" : " not trusted"));
            }
            if (!trusted) {
                throw new CertificateException("no certificate of the server's chain is trusted");
            }
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
