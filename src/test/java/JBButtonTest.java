/*
 * Drives JBButton with synthetic left-button mouse events. A press and release inside the button
 * fires its action command, and dragging off before the release fires nothing. With a mask, only
 * points on the mask's non-transparent pixels count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class JBButtonTest {

    private String _fired;

    /** dispatches a left-button mouse event at x,y to c */
    static void mouse(Component c, int id, int x, int y) {
        // The event has no modifiers, one click and no popup trigger; dispatchEvent handles it on
        // the calling thread. StatusWindowTest reuses this helper.
        c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private JBButton button(BufferedImage mask) {
        BufferedImage up = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        JBButton b = new JBButton(mask, up, up, null);
        b.setActionCommand("go");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // JUnit makes a new instance for each test, so _fired starts null and only a fired
                // button sets it.
                _fired = e.getActionCommand();
            }
        });
        return b;
    }

    @Test
    public void pressAndReleaseInsideFiresTheCommand() {
        JBButton b = button(null);
        mouse(b, MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(b, MouseEvent.MOUSE_RELEASED, 5, 5);
        assertEquals("go", _fired);
    }

    @Test
    public void draggedOffAndReleasedFiresNothing() {
        JBButton b = button(null);
        mouse(b, MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(b, MouseEvent.MOUSE_DRAGGED, 30, 5);
        mouse(b, MouseEvent.MOUSE_RELEASED, 30, 5);
        assertNull(_fired);
    }

    @Test
    public void onlyNonTransparentMaskPixelsCount() {
        BufferedImage mask = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        Graphics g = mask.getGraphics();
        g.setColor(Color.black);
        // This makes only columns 0 to 9 opaque; the right half keeps the transparent pixels a new
        // ARGB image starts with.
        g.fillRect(0, 0, 10, 10);
        JBButton b = button(mask);
        // The point 15,5 lies in the transparent right half, so this press and release must not
        // fire.
        mouse(b, MouseEvent.MOUSE_PRESSED, 15, 5);
        mouse(b, MouseEvent.MOUSE_RELEASED, 15, 5);
        assertNull(_fired);
        mouse(b, MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(b, MouseEvent.MOUSE_RELEASED, 5, 5);
        assertEquals("go", _fired);
    }
}
