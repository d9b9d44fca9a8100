// Stand-in for the IAIK TLS library's ChainVerifier (a commercial library that no registry here serves).
package iaik.security.ssl;

import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * Stand-in for the IAIK ChainVerifier: decides which certificates of a server's chain are trusted.
 */
public class ChainVerifier {

    private final Vector _trusted = new Vector();

    /**
     * @param cert a certificate to trust from now on
     */
    public void addTrustedCertificate(X509Certificate cert) {
        _trusted.addElement(cert);
    }

    /**
     * @param cert a certificate of the server's chain
     * @return true if it was added with {@link #addTrustedCertificate(X509Certificate)}
     */
    public boolean isTrustedCertificate(X509Certificate cert) {
        return _trusted.contains(cert);
    }
}
