// Stand-in for the IAIK TLS library's SSLContext (a commercial library that no registry here serves).
package iaik.security.ssl;

import java.io.PrintStream;

/**
 * Stand-in for the IAIK SSLContext: holds the chain verifier and the debug stream that
 * iaik.protocol.https.HttpsURLConnection hands on to JSSE.
 */
public class SSLContext {

    private ChainVerifier _chainVerifier = new ChainVerifier();

    private PrintStream _debugStream = null;

    /**
     * @param debugStream where trust decisions are written, null for none
     */
    public void setDebugStream(PrintStream debugStream) {
        _debugStream = debugStream;
    }

    /**
     * @return where trust decisions are written, or null
     */
    public PrintStream getDebugStream() {
        return _debugStream;
    }

    /**
     * @param chainVerifier decides which server certificates are trusted
     */
    public void setChainVerifier(ChainVerifier chainVerifier) {
        _chainVerifier = chainVerifier;
    }

    /**
     * @return the chain verifier
     */
    public ChainVerifier getChainVerifier() {
        return _chainVerifier;
    }
}
