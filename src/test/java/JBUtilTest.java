/*
 * Checks that JBUtil.getData reports a resource it cannot find as an IOException.
 */
import java.io.IOException;

import org.junit.Test;

public class JBUtilTest {

    @Test(expected = IOException.class)
    public void missingResourceIsAnIOException() throws IOException {
        JBUtil.getData("no_such_resource.gif");
    }
}
