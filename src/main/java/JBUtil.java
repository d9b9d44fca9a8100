import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

/**
 * Run some util functions for loading resources
 * in JBLabels and JBButton.
 * <p/>
 * Needed because a class loaded with a classloader
 * may be used to load resouces with that same classloader.
 */
public class JBUtil {

    /**
     * switches debug output on or off
     */
    private static final boolean DEBUG = false;

    /**
     * to use with getResource()
     */
    private static final JBUtil DUMMY = new JBUtil();

    /**
     * dummy panel used for image loading
     */
    private static final Panel DUMMY_PANEL = new Panel();

    /**
     * loads an image. if resource is no image type
     * or loading is interrupted, null will be
     * returned.
     * The classloader of JBUtil will be used, so resource
     * may be found in filesystem aw well as in jar files,
     * classservers or whatever.
     *
     * @param resourceName String resource to load
     * @return Image null == something went wrong
     * @throws IOException if a problems occur accessing the resource
     */
    public static Image loadImage(String resourceName) throws IOException {
        byte[] imageData = JBUtil.getData(resourceName);
        Image image = Toolkit.getDefaultToolkit().createImage(imageData);
        // MediaTracker needs a Component to observe loading; the panel is never shown.
        MediaTracker mediatracker = new MediaTracker(DUMMY_PANEL);
        mediatracker.addImage(image, 0);
        try {
            // Waits until the image is fully decoded or has failed, so callers can read its width
            // and height at once.
            mediatracker.waitForAll();
        } catch (InterruptedException ie) {
            // Restores the interrupt flag for callers and reports the interruption as null, like a
            // load failure.
            Thread.currentThread().interrupt();
            return null;
        }
        // A decode error yields null rather than an exception.
        image = (mediatracker.isErrorAny() ? null : image);
        return image;
    }

    /**
     * get an stream from resources
     *
     * @param resource String the stream to return
     * @return InputStream the stream for the resource
     */
    public static InputStream getResourceAsStream(String resource) {
        // Resolved through JBUtil's class, so a name without a leading "/" is looked up in
        // JBUtil's package with its class loader.
        return JBUtil.DUMMY.getClass().getResourceAsStream(resource);
    }

    /**
     * get the dataoutput of a resource
     *
     * @param resource String resource to read in
     * @return byte[] plain data
     * @throws IOException if something goes wrong reading the data
     */
    public static byte[] getData(String resource) throws IOException {
        // use resources data as bytearray...

        InputStream is = JBUtil.DUMMY.getClass().getResourceAsStream(resource);
        if (null == is) {
            throw new IOException("resource not available " + resource);
        }

        // available() is only an estimate; 0 falls back to a 32 KiB buffer. The buffer is never
        // grown, so at most len bytes are read and the array always has length len.
        int len = is.available();
        if (len == 0) {
            len = 32 * 1024;
        }
        byte[] buffer = new byte[len];
        int pos = 0;
        // loop:
        //   until read returns -1 or the buffer is full
        //   we read data, starting at offset
        //   read data is in offset, offset is modifies
        int readBytes = -1;
        do {
            readBytes = is.read(buffer, pos, buffer.length - pos);
            pos += readBytes;
        } while (readBytes != -1 &&
                (pos < buffer.length));
        is.close();
        return buffer;
    }
}
