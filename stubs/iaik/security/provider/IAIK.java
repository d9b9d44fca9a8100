// Stand-in for the IAIK security provider (a commercial library that no registry here serves).
package iaik.security.provider;

import java.security.Provider;

/**
 * Stand-in for the IAIK security provider. It offers no algorithms of its own, so every
 * lookup falls through to the JVM's providers.
 */
public class IAIK extends Provider {

    /**
     * creates the provider
     */
    public IAIK() {
        super("IAIK", 1.0, "stand-in for the IAIK security provider");
    }
}
