import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * A Panel that draws a background image at 0,0 under its (lightweight) children.
 */
public class BGPanel extends Panel {

    private final Image _image;

    /**
     * @param image the background image
     */
    public BGPanel(Image image) {
        _image = image;
    }

    /**
     * draws the image, then the lightweight children on top of it
     *
     * @see java.awt.Container#paint(Graphics)
     */
    public void paint(Graphics g) {
        g.drawImage(_image, 0, 0, this);
        super.paint(g);
    }
}
