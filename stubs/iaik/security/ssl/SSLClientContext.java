// Stand-in for the IAIK TLS library's SSLClientContext (a commercial library that no registry here serves).
package iaik.security.ssl;

/**
 * Stand-in for the IAIK SSLClientContext: the context of the client side.
 */
public class SSLClientContext extends SSLContext {
}
